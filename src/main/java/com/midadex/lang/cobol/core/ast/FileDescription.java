/*
 * Maps each record name to the name of the file description it belongs to, kept sorted by record
 * name.
 */
package com.midadex.lang.cobol.core.ast;

import com.google.gson.annotations.Expose;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class FileDescription {

	@Expose
	private final SortedMap<String,String> map = new TreeMap<>();	

	public void addEntry(String fdName, String levelName) {
		// The record name is the key, so adding the same record twice keeps only the last fdName.
		map.put(levelName, fdName);
	}

	public String getFdNameFromRecord(String levelName) {
		return map.get(levelName);
	}

	public boolean hasEntry(String dataName) {
		return map.containsKey(dataName);
	}

	/**
	 * Scans the records in sorted order and returns the first one whose fd name matches. When
	 * several records share one fd name, the smallest record name wins. Returns null when none
	 * matches.
	 */
	public String getDataNameFromRecord(String name) {
		for(String key : map.keySet()) {
			if(map.get(key).equals(name)) {
				return key;
			}
		}
		return null;
	}

	public Set<String> keySet() {
		return map.keySet();
	}

	
}
