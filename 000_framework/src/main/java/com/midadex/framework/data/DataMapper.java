package com.midadex.framework.data;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The business names given to data names in a run (from data dictionaries and glossaries), each
 * with its description and the file it came from.
 */
public class DataMapper {
	private static final DataMapper _INSTANCE_ = new DataMapper();
	private final SortedMap<String, List<String[]>> entries = new TreeMap<String, List<String[]>>();

	private DataMapper() {
	}

	public static DataMapper getInstance() {
		return _INSTANCE_;
	}

	public synchronized void addEntry(String name, String businessName, String description, String source) {
		if (!entries.containsKey(name)) {
			entries.put(name, new ArrayList<String[]>());
		}
		entries.get(name).add(new String[] { businessName, description, source });
	}
}
