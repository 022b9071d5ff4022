package com.midadex.lang.java.dummy;

/**
 * All methods are no-ops; enumeration values and foreign keys passed in are discarded.
 */
public class VariableEnumeration {
	//Dummy class - all methods are no-ops
	public void setVARIABLE_ENUMERATION(String variable_enumeration) {
	}

	public void incrementId() {
	}

	public void setFK_VARIABLE(Object id) {
	}

	public void commit() {
	}

}
