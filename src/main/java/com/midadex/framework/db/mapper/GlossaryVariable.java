package com.midadex.framework.db.mapper;

/**
 * One field of a database dictionary: its table, its name and its description.
 */
public class GlossaryVariable {

	private final String tableName;
	private final String fieldName;
	private final String description;

	/**
	 * RdbGlossary passes names already trimmed and upper-cased.
	 */
	public GlossaryVariable(String tableName, String fieldName, String description) {
		this.tableName = tableName;
		this.fieldName = fieldName;
		this.description = description;
	}
}
