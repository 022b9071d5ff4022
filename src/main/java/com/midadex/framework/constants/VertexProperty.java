/*
 * Maps each vertex attribute to its key text, which is the constant's name in lower case with
 * underscores turned into hyphens, as BASE_LINE_COUNT to "base-line-count". getName gives the key,
 * and getEnum turns either form back into a constant.
 */
package com.midadex.framework.constants;

public enum VertexProperty
{
	ACCESSTYPE("accesstype"),
	ASSIGNMENTS("assignments"),
	ATTRIBUTES("attributes"),
	BASE_LINE_COUNT("base-line-count"),
	CATEGORY("category"),
	CODE_GROUP("code-group"),
	COMMENTS("comments"),
	CONDITIONS("conditions"),
	COUNT_ORIGINAL("count-original"),
	COUNT_SANITIZED("count-sanitized"),
	CYCLOMATIC_COMPLEXITY("cyclomatic-complexity"),
	DEBUG_COUNT("debug-count"),
	DEBUG_MESSAGE("debug-message"),
	DERIVED_TYPE("derived-type"),
	DESIGNATION("designation"),
	DIMENSION("dimension"),
	END("end"),
	ERROR_COUNT("error-count"),
	ERROR_MESSAGE("error-message"),
	EXECUTABLE("executable"),
	FATAL_COUNT("fatal-count"),
	FATAL_MESSAGE("fatal-message"),
	FIELDTYPE("fieldtype"),
	FIELD_LENGTH("field-length"),
	FILE("file"),
	GROUP_NAME("group-name"),
	INFO_COUNT("info-count"),
	INFO_MESSAGE("info-message"),
	INSTRUCTIONS("instructions"),
	INSTRUCTION_STATE("instruction-state"),
	INSTRUMENTATION_LEVEL("instrumentation-level"),
	KEY("key"),
	LEVEL("level"),
	LINE_COUNT("line-count"),
	LOGIC("logic"),
	MARKED("marked"),
	METHODS("methods"),
	MODIFIER("modifier"),
	NAME("name"),
	NORMALIZED_CYCLOMATIC_COMPLEXITY("normalized-cyclomatic-complexity"),
	ORIGINAL_TEXT("original-text"),
	PATH("path"),
	POSITION("position"),
	RESULTANT_DATATYPE("resultant-datatype"),
	SCHEMA("schema"),
	SIZE("size"),
	SOURCEFILEEXISTS("sourcefileexists"),
	START("start"),
	STATE("state"),
	SUCCESS_COUNT("success-count"),
	TAG("tag"),
	TEXT("text"),
	TOP("top"),
	TOTAL_COUNT("total-count"),
	TRANSFER_DIRECTIVE("transfer-directive"),
	TRANSFER_POINT("transfer-point"),
	TRANSFER_TRANSFER("transfer-transfer"),
	TYPE("type"),
	USED("used"),
	VALUE("value"),
	VARIABLE_NAME("variable-name"),
	WARNING_COUNT("warning-count"),
	WARNING_MESSAGE("warning-message"),
	WIDTH("width");

	private final String _name;

	private VertexProperty(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	public static VertexProperty getEnum(String name)
	{
		if (name != null)
		{
			for (VertexProperty property : values())
			{
				// The input is trimmed and compared without case to both forms, which differ for
				// names with hyphens. So "BASE_LINE_COUNT", "base-line-count" and "
				// Base-Line-Count " all give BASE_LINE_COUNT, while the mixed "base_line-count"
				// matches neither form.
				if (property.name().equalsIgnoreCase(name.trim()) || property._name.equalsIgnoreCase(name.trim()))
				{
					return property;
				}
			}
		}
		// Reached for null input or for text that matches no constant after the scan of all
		// constants in declaration order.
		return null;
	}
}
