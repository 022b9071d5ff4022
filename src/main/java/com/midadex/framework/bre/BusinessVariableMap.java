package com.midadex.framework.bre;

import java.util.Map;
import java.util.TreeMap;

/**
 * Program variable names and the business terms given for them.
 */
public class BusinessVariableMap {
	private final Map<String, String> map = new TreeMap<String, String>();

	public void addMapping(String businessName, String variableName) {
		// Keyed by variable, so a later business name for the same variable replaces the earlier
		// one.
		map.put(variableName, businessName);
	}

	public String getBusinessTerm(String variableName) {
		return map.get(variableName);
	}
}
