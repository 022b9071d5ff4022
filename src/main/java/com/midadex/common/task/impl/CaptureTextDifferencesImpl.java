/*
 * Reads the original as UTF-8 lines and the modified text as a line list, then walks a
 * longest-common-subsequence table so that each run of removed and added lines between two
 * matching lines becomes one TextDifference. The full list goes to the main writer first. A
 * TreeMap keyed by key() then keeps one difference per equal triple, and a second map sends each
 * nonempty original block to its replacement, a later block overwriting an earlier one with the
 * same original. Each of the two extra outputs is written only when its parameter is set.
 */
package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Captures the changes a user made to a text: the blocks of lines of the original (source-path)
 * that stand otherwise in the modified text (source-text), each with the unchanged line it
 * follows. Writes them all (target-path), once each (target-json-1) and as a map of corrected
 * text (target-json-2).
 */
public class CaptureTextDifferencesImpl implements IStandaloneTask {

	public static class TextDifference {
		public String after;
		public String original;
		public String modified;

		public String key() {
			// Joining the three fields lets differences that agree on anchor, original and
			// replacement fall onto one entry of the unique map.
			return after + "\n" + original + "\n" + modified;
		}
	}

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		List<String> original = lines(new String(support.getSource().getStream().readAllBytes(), StandardCharsets.UTF_8));
		List<String> modified = support.getSupplementalTextAsList("source-text");
		List<TextDifference> differences = difference(original, modified);

		PrintWriter out = support.getPrintWriter();
		out.print(GsonHelper.toJsonFormatted(differences));
		support.flushAndClose(out);

		Map<String, TextDifference> unique = new TreeMap<String, TextDifference>();
		Map<String, String> corrections = new TreeMap<String, String>();
		for (TextDifference difference : differences) {
			unique.put(difference.key(), difference);
			// A pure insertion has an empty original, so it is kept out of the corrections map
			// rather than mapping "" to text.
			if (!difference.original.isEmpty()) {
				corrections.put(difference.original, difference.modified);
			}
		}
		write(support, "target-json-1", unique.values());
		write(support, "target-json-2", corrections);
		return new TaskStatus();
	}

	private void write(ITaskSupport support, String name, Object value) throws Exception {
		// An empty parameter value means the output is not wanted, and nothing is written.
		if (!support.getParameterValue(name).isEmpty()) {
			PrintWriter out = support.getSupplementalPrintWriter(name);
			out.print(GsonHelper.toJsonFormatted(value));
			support.flushAndClose(out);
		}
	}

	static List<String> lines(String text) {
		// The limit -1 keeps trailing empty strings, so "a\n" gives ["a", ""]; the empty check
		// makes "" give no lines instead of one empty line.
		return text.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(text.split("\\R", -1)));
	}

	/** the changed blocks along a longest common subsequence of the lines */
	static List<TextDifference> difference(List<String> a, List<String> b) {
		// lcs[i][j] is the common-subsequence length of a from i and b from j; the extra last row
		// and column stay 0 as the base case.
		int[][] lcs = new int[a.size() + 1][b.size() + 1];
		for (int i = a.size() - 1; i >= 0; i--) {
			for (int j = b.size() - 1; j >= 0; j--) {
				lcs[i][j] = a.get(i).equals(b.get(j)) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
			}
		}
		List<TextDifference> result = new ArrayList<TextDifference>();
		int i = 0, j = 0;
		// A block before the first matching line gets "" as its anchor.
		String after = "";
		List<String> removed = new ArrayList<String>();
		List<String> added = new ArrayList<String>();
		while (i < a.size() || j < b.size()) {
			if (i < a.size() && j < b.size() && a.get(i).equals(b.get(j))) {
				// A matching line closes the pending block and becomes the anchor for the next
				// one.
				flush(result, after, removed, added);
				after = a.get(i);
				i++;
				j++;
			} else if (j < b.size() && (i == a.size() || lcs[i][j + 1] >= lcs[i + 1][j])) {
				added.add(b.get(j++));
			} else {
				removed.add(a.get(i++));
			}
		}
		// Catches a block that runs to the end of either text.
		flush(result, after, removed, added);
		return result;
	}

	private static void flush(List<TextDifference> result, String after, List<String> removed, List<String> added) {
		// Back-to-back matching lines leave both lists empty and must not yield a difference.
		if (removed.isEmpty() && added.isEmpty()) {
			return;
		}
		TextDifference difference = new TextDifference();
		difference.after = after;
		difference.original = String.join("\n", removed);
		difference.modified = String.join("\n", added);
		result.add(difference);
		// The caller reuses the same lists for the next block.
		removed.clear();
		added.clear();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
