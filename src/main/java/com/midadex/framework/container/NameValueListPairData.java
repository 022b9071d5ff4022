package com.midadex.framework.container;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Names, each with the list of values given for it (a data dictionary or a list of abbreviations,
 * read from a sheet or from JSON), and the titles of the sheet columns they came from.
 */
public class NameValueListPairData {
	@Expose
	private final SortedMap<Integer, String> keys = new TreeMap<>();
	@Expose
	private final SortedMap<String, List<String>> data = new TreeMap<>();

	/** The title of a column. */
	public void addKey(Integer column, String title) {
		keys.put(column, title);
	}

	public void addNameValuePair(String name, String value) {
		// Values are appended, not replaced: a name given twice keeps both values, duplicates
		// included, in the order added.
		data.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	/** The names held. */
	public Set<String> getKeys() {
		return data.keySet();
	}

	public boolean containsKey(String name) {
		return data.containsKey(name);
	}

	/** The values of the name, none when it is unknown. */
	public List<String> getValues(String name) {
		final List<String> values = data.get(name);
		// An unknown name gets a fresh empty list, so adding to it changes nothing here; a known
		// name returns the stored list.
		return values == null ? new ArrayList<>() : values;
	}

	/** The first value given for the name, or the name itself when none is. */
	public String getBusinessName(String name) {
		final List<String> values = data.get(name);
		return values == null || values.isEmpty() ? name : values.get(0);
	}
}
