package com.ibm.quantumsafe.sca.reporting.qs;

/**
 * A parameter of a function: its index (-1: the instance), name and type.
 */
public class QsParameter {

	private int index;
	private String name;
	/**
	 * Kept as plain text, unlike the VariableType of an argument.
	 */
	private String type;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
