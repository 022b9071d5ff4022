package com.midadex.framework.csv;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Helpers for CSV rows held as lists of values.
 */
public class CsvHelper {

	public static final String POSITION = "Position";

	/**
	 * The values of the line by their column title, and its position among the rows kept under
	 * POSITION; titles without a value get "".
	 */
	public static SortedMap<String, String> annotateList(List<String> line, List<String> titles, int pos) {
		SortedMap<String, String> map = new TreeMap<>();
		for (int i = 0; i < titles.size(); i++) {
			// Cells past the titles are dropped; a title "Position" is overwritten by the position
			// set next.
			map.put(titles.get(i).trim(), i < line.size() ? line.get(i).trim() : "");
		}
		map.put(POSITION, Integer.toString(pos));
		return map;
	}
}
