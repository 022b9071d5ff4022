package com.midadex.framework.bre;

import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import com.google.gson.annotations.Expose;

/**
 * Variables with the descriptions found for them in the source (the comments of their
 * definitions), each description once.
 */
public class DataDictionaryMap {
	@Expose
	private final SortedMap<String, SortedSet<String>> dictionary = new TreeMap<>();

	/** Adds a description of the variable; a blank one is left out. */
	public void addContent(String variable, String description) {
		if (variable == null || variable.trim().isEmpty()) {
			return;
		}
		// The trimmed variable is recorded even when its description is blank.
		final SortedSet<String> values = dictionary.computeIfAbsent(variable.trim(), k -> new TreeSet<>());
		if (description != null && !description.trim().isEmpty()) {
			// Trimming merges duplicates, so " a " and "a" count once.
			values.add(description.trim());
		}
	}

	public Set<String> getVariables() {
		return dictionary.keySet();
	}

	/** The descriptions of the variable, none when it is unknown. */
	public SortedSet<String> getValues(String variable) {
		final SortedSet<String> values = dictionary.get(variable);
		// An unknown variable gets a new empty set, and adding to it stores nothing. A known
		// variable returns the stored set itself.
		return values == null ? new TreeSet<>() : values;
	}
}
