package com.midadex.common.task;

import java.io.PrintWriter;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

/**
 * Writes an HTML page that lists the cases of the source tree with their files; rewritten after
 * the last file of each case, so it holds all cases seen so far.
 */
public class BuildCaseNavigatorImpl implements IStandaloneTask, CoreConstants {
	/**
	 * Filled across calls, one per file. A set per case, so the same file path is listed once.
	 */
	private final SortedMap<String, SortedSet<String>> cases = new TreeMap<>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		support.suppressReadLog();
		cases.computeIfAbsent(support.getCaseName(), k -> new TreeSet<>()).add(support.getShortFilePathWithExtension());
		// Earlier files only collect. The page is written at the last file, with every case seen
		// so far.
		if (support.isLastFile()) {
			PrintWriter out = support.getPrintWriter();
			HtmlRoot html = HtmlHelper.getRoot("Code Navigator", out);
			HtmlBorderedTable table = html.addTable("Case", "Files");
			// Cases in name order, and within each case a nested table with one row per file.
			for (String caseName : cases.keySet()) {
				HtmlRow row = table.addRow();
				row.addCell().addContent(caseName);
				HtmlTable files = row.addCell().addTable();
				for (String file : cases.get(caseName)) {
					files.addRow().addCell().addContent(file);
				}
			}
			html.print();
			support.flushAndClose(out);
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
