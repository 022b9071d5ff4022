package com.midadex.common.analysis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Counts how often each value is seen.
 */
public class FrequencyMap<T> {
	private final Map<T, Integer> counts = new HashMap<>();

	public void increment(T value) {
		// A value seen for the first time gets a count of 1.
		counts.merge(value, 1, Integer::sum);
	}

	/**
	 * Each count to the values seen that often, the highest count first.
	 */
	public SortedMap<Integer, List<T>> getInverseFrequencyMap() {
		// Reverse order puts the highest count first. Values with equal counts share one list, in
		// no defined order.
		SortedMap<Integer, List<T>> inverse = new TreeMap<>(Collections.reverseOrder());
		for (Map.Entry<T, Integer> entry : counts.entrySet()) {
			inverse.computeIfAbsent(entry.getValue(), k -> new ArrayList<>()).add(entry.getKey());
		}
		return inverse;
	}
}
