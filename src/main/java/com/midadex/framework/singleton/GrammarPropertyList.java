package com.midadex.framework.singleton;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The grammar of one statement type: the valid values of each of its attributes.
 */
public class GrammarPropertyList {
	/**
	 * Gson fills this field by its name. GrammarServer wraps each resource in a "properties"
	 * object to match it.
	 */
	private Map<String, List<String>> properties = new TreeMap<>();

	/** The valid values of the attribute, or null where the grammar does not restrict it. */
	public List<String> getValidValues(String attributeName) {
		return properties.get(attributeName);
	}
}
