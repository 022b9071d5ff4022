/*
 * Single shared registry of per-file term frequency items, sorted by lower-cased file name.
 */
package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class TermFrequencyAnalysis {
	private static final TermFrequencyAnalysis instance = new TermFrequencyAnalysis();

	@Expose
	private final SortedMap<String, TermFrequencyItem> map = new TreeMap<>();

	private TermFrequencyAnalysis() {
	}

	public static TermFrequencyAnalysis getInstance() {
		return instance;
	}

	/**
	 * Always creates a new item and replaces any earlier one for the same lower-cased name, which
	 * drops that item's counts.
	 */
	public TermFrequencyItem getTermFrequencyItem(String fileName) {
		fileName = fileName.toLowerCase();
		TermFrequencyItem tfi = new TermFrequencyItem(fileName);
		map.put(fileName, tfi);
		return tfi;
	}

	public Set<String> getFileNames() {
		return map.keySet();
	}
}
