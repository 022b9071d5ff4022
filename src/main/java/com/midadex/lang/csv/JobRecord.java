/*
 * Holds one record as sorted field-to-value pairs together with an evaluation constructed from the
 * same map; both fields are marked for Gson serialization.
 */
package com.midadex.lang.csv;

import com.google.gson.annotations.Expose;

import java.util.SortedMap;

public class JobRecord {

	@Expose
	private final SortedMap<String, String> record;
	
	@Expose
	private final JobRecordEvaluation jobRecordEvaluation;

	public JobRecord(final SortedMap<String, String> annotateList) {
		this.record = annotateList;
		this.jobRecordEvaluation = new JobRecordEvaluation(annotateList);
	}

	public SortedMap<String, String> getRecord() {
		return record;
	}

	public JobRecordEvaluation getJobRecordEvaluation() {
		return jobRecordEvaluation;
	}

}
