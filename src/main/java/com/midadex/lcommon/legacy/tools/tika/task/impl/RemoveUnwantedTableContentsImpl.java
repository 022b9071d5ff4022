/*
 * Reads the tables parsed from the source JSON by ExtractTableDetailsImpl.readTables and filters
 * each one in place. The same kept list is then written twice: as JSON through writeTables and as
 * one HTML page built with the HtmlHelper classes, titled with the file name.
 */
package com.midadex.lcommon.legacy.tools.tika.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Drops the rows whose cells are all empty and the tables left with no row beneath their title
 * row, then writes the tables to "target-json-3" and as HTML to "target-html-1".
 */
public class RemoveUnwantedTableContentsImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		List<List<List<String>>> kept = new ArrayList<List<List<String>>>();
		for (List<List<String>> table : ExtractTableDetailsImpl.readTables(support)) {
			// Every row is tested, the title row included, so an all-blank title row is removed
			// and the next row takes its place; a row with no cells also matches allMatch and
			// goes.
			table.removeIf(row -> row.stream().allMatch(String::isEmpty));
			// More than one row means a title plus at least one data row; a table reduced to its
			// title alone is dropped, so table.get(0) below always finds a row.
			if (table.size() > 1) {
				kept.add(table);
			}
		}
		ExtractTableDetailsImpl.writeTables(support, "target-json-3", kept);

		PrintWriter outHtml = support.getSupplementalPrintWriter("target-html-1");
		HtmlRoot htmlRoot = HtmlHelper.getRoot("Tables - " + support.getFileName(), outHtml);
		for (List<List<String>> table : kept) {
			// The first row supplies the header cells, and the remaining rows follow as body rows
			// with as many cells as each row holds.
			HtmlBorderedTable htmlTable = htmlRoot.addTable(table.get(0).toArray(new String[0]));
			for (List<String> row : table.subList(1, table.size())) {
				HtmlRow htmlRow = htmlTable.addRow();
				for (String cell : row) {
					htmlRow.addCell().addContent(cell);
				}
			}
		}
		htmlRoot.print();
		support.flushAndClose(outHtml);
		return new TaskStatus();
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
