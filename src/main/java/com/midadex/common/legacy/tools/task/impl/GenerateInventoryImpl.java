/*
 * Reads the static inventory that CollectInventoryImpl filled and reads no source itself. It
 * therefore shows only what was collected before it is called, and an empty inventory gives two
 * empty tables. Both tables are filled in one pass, ordered by extension and then by file, as the
 * sorted maps keep them.
 */
package com.midadex.common.legacy.tools.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.Map;
import java.util.SortedMap;

/**
 * Writes the inventory that CollectInventoryImpl gathered to "target-html": files and lines per
 * extension, then every file with its line count.
 */
public class GenerateInventoryImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		PrintWriter outHtml = support.getSupplementalPrintWriter("target-html");
		HtmlRoot htmlRoot = HtmlHelper.getRoot("Inventory", outHtml);
		HtmlBorderedTable summary = htmlRoot.addTable(new String[] { "Extension", "Files", "Lines" });
		HtmlBorderedTable details = htmlRoot.addTable(new String[] { "Extension", "File", "Lines" });
		for (Map.Entry<String, SortedMap<String, Integer>> entry : CollectInventoryImpl.inventory.entrySet()) {
			int lines = 0;
			for (Map.Entry<String, Integer> file : entry.getValue().entrySet()) {
				lines += file.getValue();
				HtmlRow htmlRow = details.addRow();
				htmlRow.addCell().addContent(entry.getKey());
				htmlRow.addCell().addContent(file.getKey());
				htmlRow.addCell().addContent(file.getValue());
			}
			// The summary row is added after its detail rows, but it still appears in the first
			// table because the two tables are separate.
			HtmlRow htmlRow = summary.addRow();
			htmlRow.addCell().addContent(entry.getKey());
			// The number of files is the size of the extension's map, so each distinct short path
			// counts once.
			htmlRow.addCell().addContent(entry.getValue().size());
			htmlRow.addCell().addContent(lines);
		}
		htmlRoot.print();
		support.flushAndClose(outHtml);
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
