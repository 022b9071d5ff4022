package com.midadex.framework.container;

import com.google.gson.annotations.Expose;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Names with one value each (read from JSON, for example a spelling list: wrong text to right text).
 */
public class NameValuePairData {
	/**
	 * This class has no method that adds, so entries come from JSON.
	 */
	@Expose
	private final SortedMap<String, String> data = new TreeMap<>();

	public Set<String> getKeys() {
		return data.keySet();
	}

	/**
	 * Null for a name that is not held.
	 */
	public String getValue(String name) {
		return data.get(name);
	}
}
