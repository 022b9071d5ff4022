package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.enumeration.VariableType;

/**
 * A value passed in a call, with its kind: a symbol, a number or a literal.
 */
public class TypedVariable {

	/**
	 * Both fields are final, so a TypedVariable never changes after it is constructed.
	 */
	private final String name;
	private final VariableType type;

	public TypedVariable(String name, VariableType type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public VariableType getType() {
		return type;
	}
}
