/*
 * Keeps one process-wide map of frequency items, sorted by name, that any caller reaches through
 * getInstance.
 */
package com.midadex.framework.analysis;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Counts per file gathered over a run (business defined names against all names, say).
 */
public class FrequencyAnalysis {
	private static final FrequencyAnalysis INSTANCE = new FrequencyAnalysis();

	private final SortedMap<String, FrequencyAnalysisItem> map = new TreeMap<String, FrequencyAnalysisItem>();

	public static FrequencyAnalysis getInstance() {
		return INSTANCE;
	}

	public void addEntry(String name, Integer value, Integer total) {
		// A repeated name replaces its earlier entry rather than adding to it. The Integer
		// arguments are unboxed here, so a null value or total throws.
		map.put(name, new FrequencyAnalysisItem(value, total));
	}

	public Set<String> getKeySet() {
		return map.keySet();
	}

	public FrequencyAnalysisItem getFrequency(String name) {
		return map.get(name);
	}
}
