package com.midadex.framework.data.grid;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.google.gson.annotations.Expose;

/**
 * Sets of data names that stand for the same storage, kept as JSON between tasks.
 */
public class DataSynonyms {
	@Expose
	private final List<Set<String>> dataSynonyms = new ArrayList<Set<String>>();

	public void addSynonyms(Set<String> names) {
		// The set is stored as given, not copied.
		dataSynonyms.add(names);
	}

	public List<Set<String>> getDataSynonyms() {
		return dataSynonyms;
	}

	/** Drops the sets that hold a single name, which have no synonym. */
	public void removeSingleEntries() {
		// Empty sets are dropped too.
		dataSynonyms.removeIf(set -> set.size() < 2);
	}
}
