package com.midadex.framework.utilities;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Names, each with the values given for it in the order they came (written out as JSON).
 */
public class ListNameValuePair {
	@Expose
	private final SortedMap<String, List<String>> map = new TreeMap<>();

	public void addNameValuePair(String name, String value) {
		map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}
}
