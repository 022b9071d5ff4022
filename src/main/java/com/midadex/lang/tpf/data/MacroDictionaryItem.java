/*
 * Immutable record of one dictionary entry (file name, variable name, position, data type and
 * comment), set once by the constructor and read back through getters.
 */
package com.midadex.lang.tpf.data;

import com.google.gson.annotations.Expose;

public class MacroDictionaryItem {

	@Expose
	private final String fileName;
	@Expose
	private final String variableName;
	/**
	 * Position and data type are kept as plain strings exactly as passed in, with no parsing or
	 * validation here.
	 */
	@Expose
	private final String position;
	@Expose
	private final String dataType;
	@Expose
	private final String comment;
	
	public MacroDictionaryItem(String fileName, String variableName, String position, String dataType, String comment) {
		this.fileName = fileName;
		this.variableName = variableName;
		this.position = position;
		this.dataType = dataType;
		this.comment = comment;
	}
	public String getFileName() {
		return fileName;
	}
	public String getVariableName() {
		return variableName;
	}
	public String getPosition() {
		return position;
	}
	public String getDataType() {
		return dataType;
	}
	public String getComment() {
		return comment;
	}
	
	
	
}
