package com.midadex.framework.machine.learning;

import java.util.Map;
import java.util.TreeMap;

/**
 * The result of an n-gram analysis read from JSON: abbreviations with the business name found for
 * each.
 */
public class NGramResult {
	private final Map<String, String> businessNames = new TreeMap<String, String>();

	/**
	 * Null for an unknown abbreviation; the lookup is exact, and buildNGramAnalysis writes the
	 * keys in upper case.
	 */
	public String getBusinessName(String abbreviation) {
		return businessNames.get(abbreviation);
	}
}
