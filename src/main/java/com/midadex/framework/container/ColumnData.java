package com.midadex.framework.container;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The cells of a sheet by column: each column's title and its values, top to bottom.
 */
public class ColumnData {
	@Expose
	private final SortedMap<Integer, String> keys = new TreeMap<>();
	@Expose
	private final SortedMap<Integer, List<String>> values = new TreeMap<>();

	public void addKey(int column, String title) {
		keys.put(column, title);
	}

	public void addValue(int column, String value) {
		// The first value of a column creates its list; later values are appended in the order
		// they are added.
		values.computeIfAbsent(column, k -> new ArrayList<>()).add(value);
	}
}
