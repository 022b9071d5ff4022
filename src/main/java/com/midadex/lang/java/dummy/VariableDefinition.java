/*
 * Takes the setter, id and commit calls made for a variable definition record but holds no fields,
 * so any call order is accepted and nothing is kept.
 */
package com.midadex.lang.java.dummy;

public class VariableDefinition {
	//Dummy class - all methods are no-ops
	public void setVARIABLE_DEFINITION(String variable_definition) {
	}

	public void setVARIABLE_TITLE(String variable_title) {
	}

	public void setSOURCE(String source) {
	}

	public void setNODE_NAME(String parser) {
	}

	public void setPATH(String path) {
	}

	public void incrementId() {
	}

	/**
	 * Takes Object rather than String, which is the type Variable.getId returns.
	 */
	public void setFK_VARIABLE(Object id) {
	}

	public void commit() {
	}

}
