/*
 * Keeps one run-wide map from each enumerated term to its values, both kept in sorted order and
 * reached through getInstance.
 */
package com.midadex.framework.singleton;

import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The values seen for each enumerated term in a run.
 */
public class EnumerationCollector {
	private static final EnumerationCollector _INSTANCE_ = new EnumerationCollector();
	private final SortedMap<String, SortedSet<String>> map = new TreeMap<>();

	private EnumerationCollector() {
	}

	public static EnumerationCollector getInstance() {
		return _INSTANCE_;
	}

	public Set<String> getTerms() {
		// The map's live key view, in sorted order; it changes as the map changes.
		return map.keySet();
	}

	public SortedSet<String> getValues(String term) {
		final SortedSet<String> values = map.get(term);
		// An unknown term gets a new empty set that is not stored, so adding to it leaves the map
		// unchanged.
		return values == null ? new TreeSet<>() : values;
	}
}
