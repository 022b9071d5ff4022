package com.midadex.framework.db.mapper;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * The dictionary of a relational database: table descriptions by table name and fields by
 * qualified name "TABLE.FIELD" (names trimmed and upper-cased). Saved and loaded as JSON.
 */
public class RdbGlossary {

	private final Map<String, String> tables = new TreeMap<>();
	private final Map<String, GlossaryVariable> fields = new TreeMap<>();

	public void addTable(String tableName, String description) {
		tables.put(key(tableName), description.trim());
	}

	public void addField(String tableName, String fieldName, String description) {
		// A second field with the same table and name replaces the first.
		fields.put(key(tableName) + "." + key(fieldName), new GlossaryVariable(key(tableName), key(fieldName), description.trim()));
	}

	/** The field of the qualified name "TABLE.FIELD", null if the dictionary does not hold it. */
	public GlossaryVariable getQualifiedFieldName(String qualifiedName) {
		// The whole name is trimmed and upper-cased, so " emp.id" finds "EMP.ID", but spaces
		// around the dot do not match.
		return fields.get(key(qualifiedName));
	}

	/** The description of the table in title case ("customer master" gives "Customer Master"), "" if unknown. */
	public String getTablTitleCaseDescription(String tableName) {
		String description = tables.get(key(tableName));
		// capitalizeFully lowers the rest of each word, so "CUSTOMER MASTER" also gives "Customer
		// Master".
		return description == null ? "" : WordUtils.capitalizeFully(description);
	}

	private static String key(String name) {
		// Null is treated as blank; upper-casing makes lookups case-insensitive.
		return StringUtils.trimToEmpty(name).toUpperCase();
	}
}
