package com.midadex.framework.data;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A data dictionary read from JSON: each field name with the path of the data model entities that
 * hold it.
 */
public class PartitionedDataModel {
	private final Map<String, List<String>> map = new TreeMap<String, List<String>>();

	/**
	 * Null for a name the dictionary does not hold; the stored list itself otherwise.
	 */
	public List<String> getEntry(String name) {
		return map.get(name);
	}
}
