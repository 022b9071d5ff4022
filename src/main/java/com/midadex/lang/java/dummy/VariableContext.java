package com.midadex.lang.java.dummy;

/**
 * All setters, incrementId and commit do nothing here; no state is kept.
 */
public class VariableContext {
	//Dummy class - all methods are no-ops
	public void setTABLE_NAME(String table_name) {
	}

	public void setFIELD_NAME(String field_name) {
	}

	public void incrementId() {
	}

	public void setFK_VARIABLE(Object id) {
	}

	public void commit() {
	}

}
