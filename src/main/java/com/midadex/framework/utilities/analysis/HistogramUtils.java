/*
 * generateHistogram finds the range of the usable values, splits it into buckets, puts each name
 * in one bucket, and writes one table row per bucket through the HTML helpers, then a summary
 * line. Null, NaN and infinite values are left out of both the range and the buckets, but are
 * still counted in the summary total. normalize works on the same kind of map.
 */
package com.midadex.framework.utilities.analysis;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;

/**
 * Histograms of named values, written as an HTML page: one bar per bucket with the count and the
 * names that fall in it.
 */
public class HistogramUtils {
	private static final int _DEFAULT_BUCKETS_ = 10;
	private static final int _BAR_WIDTH_ = 400;

	private HistogramUtils() {
	}

	/** The values scaled so that the largest is 100 (a map without a positive value is returned as it is). */
	public static SortedMap<String, Double> normalize(SortedMap<String, Double> map) {
		// Starting at 0 means a map holding only zero or negative values keeps max at 0 and comes
		// back unscaled.
		double max = 0;
		for (final Double v : map.values()) {
			if (v != null && !v.isNaN() && !v.isInfinite()) {
				max = Math.max(max, v);
			}
		}
		if (max <= 0) {
			return map;
		}
		final SortedMap<String, Double> result = new TreeMap<>();
		for (final Map.Entry<String, Double> e : map.entrySet()) {
			// Example: values 5 and 20 give a max of 20 and become 25 and 100; NaN or infinite
			// entries pass through the division unchanged in kind.
			result.put(e.getKey(), e.getValue() == null ? null : 100.0 * e.getValue() / max);
		}
		return result;
	}

	public static void generateHistogram(PrintWriter out, SortedMap<String, Double> map, HistogramOptions options) {
		double min = Double.MAX_VALUE;
		double max = -Double.MAX_VALUE;
		for (final Double v : map.values()) {
			if (isValue(v)) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		final HtmlRoot html = HtmlHelper.getRoot(options.getTitle(), out);
		html.addHeader("h1", options.getTitle());
		// min still above max means no usable value was found.
		if (min > max) {
			html.addParagraph().addContent("No values.");
			html.print();
			return;
		}
		final double start;
		final double width;
		final int buckets;
		if (options.getBucketSize() > 0) {
			width = options.getBucketSize();
			// Example: bucketSize 10 with values from 3 to 27 gives start 0 and floor(27 / 10) + 1
			// = 3 buckets: 0-10, 10-20 and 20-30.
			start = Math.floor(min / width) * width;
			buckets = (int) Math.floor((max - start) / width) + 1;
		} else {
			buckets = options.getMaxBucketCounts() > 0 ? options.getMaxBucketCounts() : _DEFAULT_BUCKETS_;
			start = min;
			// When every value is equal, a width of 1 keeps the division below finite, and every
			// value lands in bucket 0.
			width = max > min ? (max - min) / buckets : 1;
		}
		final List<List<String>> names = new ArrayList<>();
		for (int p = 0; p < buckets; p++) {
			names.add(new ArrayList<>());
		}
		for (final Map.Entry<String, Double> e : map.entrySet()) {
			if (isValue(e.getValue())) {
				// The maximum value gives an index equal to buckets, so it is clamped into the
				// last bucket. Example: 10 buckets over 0..100 send 100 to index 10, which becomes
				// 9.
				names.get(Math.min(buckets - 1, (int) Math.floor((e.getValue() - start) / width))).add(e.getKey());
			}
		}
		int maxCount = 1;
		for (final List<String> bucket : names) {
			maxCount = Math.max(maxCount, bucket.size());
		}
		final HtmlBorderedTable table = html.addTable(options.getHAxisTitle(), "Count" + (options.isUseLog() ? " (log scale)" : ""), "",
				options.getDataName());
		for (int p = 0; p < buckets; p++) {
			final int count = names.get(p).size();
			final double scale = options.isUseLog() ? Math.log1p(count) / Math.log1p(maxCount) : (double) count / maxCount;
			final HtmlRow row = table.addRow();
			row.addCell().addContent(String.format("%.2f - %.2f", start + p * width, start + (p + 1) * width));
			row.addCell().addContent(count);
			row.addCell().addDiv().setAttribute("style",
					"background-color: #4472c4; height: 12px; width: " + Math.round(scale * _BAR_WIDTH_) + "px;").addContent("");
			row.addCell().addContent(String.join(", ", names.get(p)));
		}
		// map.size() counts every entry, including those with null, NaN or infinite values that no
		// bucket shows.
		html.addParagraph().addContent(options.getValueDescription() + ": " + map.size() + " " + options.getDataName());
		html.print();
	}

	private static boolean isValue(Double v) {
		return v != null && !v.isNaN() && !v.isInfinite();
	}
}
