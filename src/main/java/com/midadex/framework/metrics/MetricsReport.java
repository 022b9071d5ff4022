package com.midadex.framework.metrics;

import java.util.ArrayList;
import java.util.List;

/**
 * The metrics rows of the run, one shared instance that every task adds to.
 */
public class MetricsReport {

	/**
	 * The one report of the run; every task adds its rows to this instance.
	 */
	private static final MetricsReport _this = new MetricsReport();

	private final List<MetricsRow> list = new ArrayList<>();

	public static MetricsReport getInstance() {
		return _this;
	}

	/**
	 * Synchronized because tasks may add rows at the same time. The row is listed before the
	 * caller fills it.
	 */
	public synchronized MetricsRow addRow() {
		MetricsRow row = new MetricsRow();
		list.add(row);
		return row;
	}

	/** the live list, not a copy */
	public List<MetricsRow> getList() {
		return list;
	}
}
