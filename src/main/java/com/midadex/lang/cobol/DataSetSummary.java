package com.midadex.lang.cobol;

import com.google.gson.annotations.Expose;
/**
 * One data set a program uses: JCL step and DD name, data set name, record structure and CRUD.
 */
public class DataSetSummary {
	@Expose
	private String program;
	@Expose
	private String stepName;
	@Expose
	private String ddName;
	@Expose
	private String dsn;
	@Expose
	private String structure;
	@Expose
	private String internal;
	@Expose
	private String select;
	@Expose
	private String record;
	@Expose
	private String crud;

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getDdName() {
		return ddName;
	}

	public void setDdName(String ddName) {
		this.ddName = ddName;
	}

	public String getDsn() {
		return dsn;
	}

	public void setDsn(String dsn) {
		this.dsn = dsn;
	}

	public String getStructure() {
		return structure;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public String getInternal() {
		return internal;
	}

	public void setInternal(String internal) {
		this.internal = internal;
	}

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}

	public String getCrud() {
		return crud;
	}

	public void setCrud(String crud) {
		this.crud = crud;
	}
}
