package com.midadex.common.file;

import com.google.gson.annotations.Expose;

/**
 * One side of a program's file access: the data set (file name and DD name), the record structure
 * and the field within it that the data flows through, with its byte offset and length.
 */
public class FileConnect {
	@Expose
	private String direction;
	@Expose
	private String fileName;
	@Expose
	private String fileID;
	@Expose
	private String dataStructure;
	@Expose
	private String variableName;
	/**
	 * Integer rather than int, so an unknown offset or length stays null. Gson leaves null fields
	 * out of the json unless nulls are serialized.
	 */
	@Expose
	private Integer offset;
	@Expose
	private Integer length;

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getDataStructure() {
		return dataStructure;
	}

	public void setDataStructure(String dataStructure) {
		this.dataStructure = dataStructure;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public Integer getLength() {
		return length;
	}

	public void setLength(Integer length) {
		this.length = length;
	}
}
