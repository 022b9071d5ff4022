package com.midadex.framework.standalone;

/**
 * The value of a parameter and, for a source path, the regular expression its file names must
 * match (null: every file).
 */
public class ParameterSettings {

	private final String value;
	private final String filter;

	public ParameterSettings(String value, String filter) {
		// getValue never returns null. The filter may stay null.
		this.value = value == null ? "" : value;
		this.filter = filter;
	}

	public String getValue() {
		return value;
	}

	public String getFilter() {
		return filter;
	}
}
