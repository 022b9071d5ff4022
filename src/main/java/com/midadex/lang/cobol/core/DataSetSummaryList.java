/*
 * Collects DataSetSummary entries in insertion order in a Gson-exposed list and finds one by
 * program, step and data set name.
 */
package com.midadex.lang.cobol.core;

import com.google.gson.annotations.Expose;
import com.midadex.lang.cobol.DataSetSummary;

import java.util.ArrayList;
import java.util.List;

public class DataSetSummaryList {
	
	@Expose
	private final List<DataSetSummary> list;
	
	public DataSetSummaryList() {
		list = new ArrayList<DataSetSummary>();
	}

	public List<DataSetSummary> getList() {
		return list;
	}

	public void add( final DataSetSummary dss ) {
		list.add(dss);
	}
	
	/**
	 * Scans the list linearly and returns the first entry whose program, step and DSN all equal
	 * the arguments, or null when none does.
	 */
	public DataSetSummary findByProgramStepFile( final String program,final String step,final String dsn ) {
		for ( DataSetSummary dss: list ) {
			if ( dss.getProgram().equals( program ) && dss.getStepName().equals( step ) && dss.getDsn().equals( dsn ) ) {
				return dss;
			}
		}
		return null;
	}

}
