package com.midadex.framework.ssa;

/**
 * A data item of a COBOL program: name, level number and the copybook it comes from (null for
 * the program's own items).
 */
public class CobolVariable {
	private final String name;
	private final String fieldLevel;
	private final String copybook;

	public CobolVariable(String name, String fieldLevel, String copybook) {
		this.name = name;
		this.fieldLevel = fieldLevel;
		this.copybook = copybook;
	}

	/**
	 * The level number as the level's AST text. It is not parsed.
	 */
	public String getFieldLevel() {
		return fieldLevel;
	}
}
