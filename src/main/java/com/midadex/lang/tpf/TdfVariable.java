/*
 * Immutable record of one declared data item: its name, type, length, suffix, id, source line
 * number and comment. addChild grows an optional list of nested items, so the items form a tree.
 */
package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TdfVariable {

	@Expose
	private final Integer lineNumber;
	@Expose
	private final String id;
	@Expose
	private final String dataName;
	@Expose
	private final String suffix;
	@Expose
	private final String dataType;
	@Expose
	private final Integer dataLength;

	@Expose
	private final String comment;
	/**
	 * Stays null until the first addChild call.
	 */
	@Expose
	private List<TdfVariable> children;

	public TdfVariable(String dataName, String dataType, Integer dataLength, String comment, String suffix, String id,
			Integer lineNumber) {
		this.id = id;
		this.dataName = dataName;
		this.suffix = suffix;
		this.dataType = dataType;
		this.dataLength = dataLength;
		this.comment = comment;
		this.lineNumber = lineNumber;
	}

	public Integer getLineNumber() {
		return lineNumber;
	}

	public String getId() {
		return id;
	}

	public String getDataName() {
		return dataName;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getDataType() {
		return dataType;
	}

	public Integer getDataLength() {
		return dataLength;
	}

	public String getComment() {
		return comment;
	}

	public void addChild(TdfVariable var) {
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(var);
	}

	/**
	 * With no children it returns a new empty list, so adding to that list attaches nothing;
	 * otherwise the live list is returned.
	 */
	public List<TdfVariable> getChildren() {
		if (children == null) {
			return new ArrayList<>();
		}
		return children;
	}

}
