package com.midadex.lang.java.dummy;

//Dummy class - all methods are no-ops
public class Variable{

	/**
	 * Every method here does nothing and getId always returns null.
	 */
	public void incrementId() {	
	}

	public void setVARIABLE_NAME(String variableName) {
	}

	public void commit() {
	}

	public Object getId() {
		return null;
	}

}
