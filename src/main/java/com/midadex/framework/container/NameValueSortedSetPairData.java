package com.midadex.framework.container;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Names, each with its sorted set of distinct values, and the titles of the sheet columns they came from.
 */
public class NameValueSortedSetPairData {
	@Expose
	private final SortedMap<Integer, String> keys = new TreeMap<>();
	@Expose
	private final SortedMap<String, SortedSet<String>> data = new TreeMap<>();

	public void addKey(Integer column, String title) {
		keys.put(column, title);
	}

	public void addNameValuePair(String name, String value) {
		// A value given again for the same name is kept once; values sort as strings, so "10"
		// comes before "9".
		data.computeIfAbsent(name, k -> new TreeSet<>()).add(value);
	}

	public Set<String> getKeys() {
		return data.keySet();
	}

	/** The distinct values of the name in sorted order, none when it is unknown. */
	public List<String> getValues(String name) {
		final SortedSet<String> values = data.get(name);
		// A copy, so changing the returned list leaves the stored set as it is.
		return values == null ? new ArrayList<>() : new ArrayList<>(values);
	}
}
