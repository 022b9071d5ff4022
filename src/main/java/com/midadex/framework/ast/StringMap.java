package com.midadex.framework.ast;

import java.util.TreeMap;

/**
 * Sorted name to value entries, kept as JSON between tasks.
 */
public class StringMap {

	/**
	 * Keys stay sorted, and adding an existing key replaces its value.
	 */
	private final TreeMap<String, String> map = new TreeMap<>();

	public void addEntry(String key, String value) {
		map.put(key, value);
	}

	public boolean containsEntry(String key) {
		return map.containsKey(key);
	}

	public String getValue(String key) {
		return map.get(key);
	}

	public int size() {
		return map.size();
	}
}
