/*
 * Plain settings holder: generateHistogram reads each getter while it builds one page, so a change
 * made between calls only affects later histograms. The defaults are empty texts, a linear scale
 * and zero for both bucket settings.
 */
package com.midadex.framework.utilities.analysis;

/**
 * How HistogramUtils draws a histogram: titles, and either a fixed bucket width or a number of
 * buckets (10 when neither is set).
 */
public class HistogramOptions {
	private String title = "";
	private String dataName = "";
	private String valueDescription = "";
	private String hAxisTitle = "";
	/**
	 * When true, each bar's length is log1p(count) / log1p(largest count), and the count column
	 * header gets " (log scale)".
	 */
	private boolean useLog = false;
	/**
	 * Read only when bucketSize is zero or negative; zero or a negative value here falls back to
	 * 10 buckets.
	 */
	private int maxBucketCounts = 0;
	/**
	 * A positive width wins over maxBucketCounts and starts the first bucket at a multiple of the
	 * width.
	 */
	private int bucketSize = 0;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getValueDescription() {
		return valueDescription;
	}

	public void setValueDescription(String valueDescription) {
		this.valueDescription = valueDescription;
	}

	public String getHAxisTitle() {
		return hAxisTitle;
	}

	public void setHAxisTitle(String hAxisTitle) {
		this.hAxisTitle = hAxisTitle;
	}

	public boolean isUseLog() {
		return useLog;
	}

	public void setUseLog(boolean useLog) {
		this.useLog = useLog;
	}

	public int getMaxBucketCounts() {
		return maxBucketCounts;
	}

	public void setMaxBucketCounts(int maxBucketCounts) {
		this.maxBucketCounts = maxBucketCounts;
	}

	public int getBucketSize() {
		return bucketSize;
	}

	public void setBucketSize(int bucketSize) {
		this.bucketSize = bucketSize;
	}
}
