/*
 * Groups sets of ExtractedLogic under a name in a TreeMap, so getVariableNames returns the names
 * in sorted order.
 */
package com.midadex.lang.cobol.core.ast;

import com.google.gson.annotations.Expose;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ExtractedLogicSet {

	@Expose
	private final Map<String, Set<ExtractedLogic>> mapResults = new TreeMap<>();

	public boolean containsKey(String name) {
		return mapResults.containsKey(name);
	}

	/**
	 * On the first request for a name, this creates and stores an empty HashSet, after which
	 * containsKey is true for that name. The set returned is the live one.
	 */
	public Set<ExtractedLogic> getExtractedLogicSet(String name) {
		if (!mapResults.containsKey(name)) {
			mapResults.put(name, new HashSet<>());
		}
		return mapResults.get(name);
	}

	public Set<String> getVariableNames() {
		return mapResults.keySet();
	}
}
