package com.midadex.framework.bre;

/**
 * A business glossary term with its description.
 */
public class BusinessGlossaryEntry {
	private String name;
	private String description;

	/**
	 * Null when the JSON entry has no description.
	 */
	public String getDescription() {
		return description;
	}
}
