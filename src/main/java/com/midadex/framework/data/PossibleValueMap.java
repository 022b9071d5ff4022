package com.midadex.framework.data;

import com.google.gson.annotations.Expose;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The values (for example called program names) that each variable may take, kept as JSON between
 * tasks.
 */
public class PossibleValueMap {
	@Expose
	private final Map<String, Set<String>> map = new TreeMap<String, Set<String>>();

	public void addPair(String name, String value) {
		if (!map.containsKey(name)) {
			map.put(name, new TreeSet<String>());
		}
		// The values of a name are kept sorted and without duplicates.
		map.get(name).add(value);
	}

	public boolean containsKey(String name) {
		return map.containsKey(name);
	}

	public Set<String> getValue(String name) {
		// Null for a name never added.
		return map.get(name);
	}

	public int size() {
		// Counts variables, not values.
		return map.size();
	}
}
