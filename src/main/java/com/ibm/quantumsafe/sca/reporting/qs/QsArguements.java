package com.ibm.quantumsafe.sca.reporting.qs;

import com.midadex.framework.enumeration.VariableType;

/**
 * An argument of a call: the index of the parameter it fills (-1: the instance), its value and
 * the kind of that value.
 */
public class QsArguements {

	private int pIndex;
	/**
	 * The value is kept as text whatever its kind; the type field says how it is to be read.
	 */
	private String values;
	private VariableType type;

	public int getpIndex() {
		return pIndex;
	}

	public void setpIndex(int pIndex) {
		this.pIndex = pIndex;
	}

	public void setValues(String values) {
		this.values = values;
	}

	public void setType(VariableType type) {
		this.type = type;
	}
}
