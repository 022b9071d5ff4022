package com.midadex.framework.bre;

import java.util.TreeMap;

/**
 * A business glossary read from JSON: term (abbreviation) to entry.
 */
public class BusinessGlossaryMap extends TreeMap<String, BusinessGlossaryEntry> {

	/**
	 * Terms are sorted, and lookup is case-sensitive.
	 */
	private static final long serialVersionUID = 1L;
}
