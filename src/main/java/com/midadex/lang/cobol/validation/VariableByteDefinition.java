package com.midadex.lang.cobol.validation;

/**
 * Where a variable lies in its record: name, first byte and length.
 */
public class VariableByteDefinition {
	/**
	 * Stores the values as given: the name is not checked for null, and neither number is
	 * range-checked.
	 */
	private final String name;
	private final int startByte;
	private final int length;

	public VariableByteDefinition(String name, int startByte, int length) {
		this.name = name;
		this.startByte = startByte;
		this.length = length;
	}

	public int getStartByte() {
		return startByte;
	}

	public int getLength() {
		return length;
	}
}
