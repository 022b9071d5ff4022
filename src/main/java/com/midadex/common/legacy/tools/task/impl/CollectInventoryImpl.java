/*
 * Runs once for each source file and builds two static collections across the run. The inventory
 * is later read by GenerateInventoryImpl, and the matches are written by this class at the last
 * file. Both are cleared at the first file, so each run starts empty. GenerateInventoryImpl can
 * report only the files that have already passed through here.
 */
package com.midadex.common.legacy.tools.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Counts the lines of every source file by extension for GenerateInventoryImpl, and searches each
 * line for the regular expressions of "source-text" (one a line). After the last file the
 * matches are written as a table to "target-html".
 */
public class CollectInventoryImpl implements IStandaloneTask {

	/** extension, then file, then line count; read by GenerateInventoryImpl */
	static final SortedMap<String, SortedMap<String, Integer>> inventory = new TreeMap<String, SortedMap<String, Integer>>();

	/**
	 * Each match holds the file, the line number, the expression and the trimmed line, which are
	 * the columns of the table written at the last file.
	 */
	private static final List<String[]> matches = new ArrayList<String[]>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		if (support.isFirstFile()) {
			inventory.clear();
			matches.clear();
		}
		// The expression list is read and compiled again for every file.
		List<Pattern> patterns = new ArrayList<Pattern>();
		for (String regex : support.getSupplementalTextAsList("source-text")) {
			patterns.add(Pattern.compile(regex));
		}
		String file = support.getShortFilePathWithExtension();
		int lineCount = 0;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(support.getSource().getStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Line numbers start at 1. A line that matches two expressions gives two rows.
				lineCount++;
				for (Pattern pattern : patterns) {
					if (pattern.matcher(line).find()) {
						// pattern() records the expression exactly as it is written in
						// source-text.
						matches.add(new String[] { file, String.valueOf(lineCount), pattern.pattern(), line.trim() });
					}
				}
			}
		}
		String extension = support.getFileExtension();
		// Files without an extension are grouped under "(none)". A short path that repeats under
		// the same extension replaces the earlier line count.
		inventory.computeIfAbsent(extension.isEmpty() ? "(none)" : extension, k -> new TreeMap<String, Integer>()).put(file, lineCount);

		if (support.isLastFile()) {
			PrintWriter outHtml = support.getSupplementalPrintWriter("target-html");
			HtmlRoot htmlRoot = HtmlHelper.getRoot("Inventory Search - " + support.getCaseName(), outHtml);
			HtmlBorderedTable htmlTable = htmlRoot.addTable(new String[] { "File", "Line", "Expression", "Text" });
			for (String[] match : matches) {
				HtmlRow htmlRow = htmlTable.addRow();
				for (String cell : match) {
					htmlRow.addCell().addContent(cell);
				}
			}
			// The table is printed only once, at the last file, so it holds the matches of every
			// file.
			htmlRoot.print();
			support.flushAndClose(outHtml);
		}
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
