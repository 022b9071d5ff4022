package com.midadex.framework.utilities.analysis;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Code metrics, one item per file (kept across files and written as JSON).
 */
public class Metrics {
	private final SortedMap<String, MetricsItem> items = new TreeMap<>();

	public void clear() {
		items.clear();
	}

	/** The item of the file, new or replacing the one from an earlier run. */
	public MetricsItem addMetricsItem(String path) {
		final MetricsItem item = new MetricsItem();
		// Keyed by path in sorted order; a second add for the same path drops the earlier item.
		items.put(path, item);
		return item;
	}
}
