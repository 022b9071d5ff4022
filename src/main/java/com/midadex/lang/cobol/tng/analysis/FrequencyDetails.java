package com.midadex.lang.cobol.tng.analysis;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Counts occurrences and keeps the distinct names in sorted order; the count includes duplicates
 * and the set does not.
 */
public class FrequencyDetails {

	// fields
	private int count = 0;
	private final SortedSet<String> names = new TreeSet<>();

	// methods
	/**
	 * Increment Count and Name
	 * 
	 * @param nameVertex Name to record
	 */
	public void increment(final String nameVertex) {
		this.count++;
		this.names.add(nameVertex);
	}

	// =============
	// Getters Below
	// =============
	public int getCount() {
		return this.count;
	}

	public SortedSet<String> getNames() {
		// Returns the live set, so changes made by callers affect this object.
		return this.names;
	}

}
