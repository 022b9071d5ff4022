package com.midadex.lcommon.legacy.tools.tika.task.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the tables in the Tika text of a document: consecutive lines holding tab separated cells
 * form one table. Writes them to "target-json-1" as a list of tables, each a list of rows of
 * trimmed cells.
 */
public class ExtractTableDetailsImpl implements IStandaloneTask {

	/**
	 * This type is shared by readTables and by the merge tasks that read this JSON.
	 */
	static final Type TABLES = new TypeToken<List<List<List<String>>>>() {
	}.getType();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		String text;
		try (InputStream in = support.getSource().getStream()) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		List<List<List<String>>> tables = new ArrayList<List<List<String>>>();
		List<List<String>> table = null;
		// Both LF and CRLF line ends are accepted.
		for (String line : text.split("\r?\n")) {
			if (line.contains("\t")) {
				if (table == null) {
					table = new ArrayList<List<String>>();
					tables.add(table);
				}
				List<String> row = new ArrayList<String>();
				// Tika puts a tab before every cell.
				for (String cell : line.substring(line.startsWith("\t") ? 1 : 0).split("\t", -1)) {
					row.add(cell.trim());
				}
				// Trailing empty cells are dropped, e.g. "\ta\t\t" gives ["a"]. A row of only
				// empty cells becomes an empty row but is still added.
				while (!row.isEmpty() && row.get(row.size() - 1).isEmpty()) {
					row.remove(row.size() - 1);
				}
				table.add(row);
			} else if (!line.trim().isEmpty()) {
				// Only a non-blank line without a tab ends a table, so blank lines between rows
				// keep the table open.
				table = null;
			}
		}
		writeTables(support, "target-json-1", tables);
		return new TaskStatus();
	}

	/** the tables of the source JSON */
	static List<List<List<String>>> readTables(ITaskSupport support) throws Exception {
		try (InputStream in = support.getSource().getStream()) {
			List<List<List<String>>> tables = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), TABLES);
			// Empty JSON gives null from Gson, which becomes an empty list.
			return tables == null ? new ArrayList<List<List<String>>>() : tables;
		}
	}

	static void writeTables(ITaskSupport support, String name, List<List<List<String>>> tables) throws Exception {
		PrintWriter out = support.getSupplementalPrintWriter(name);
		out.print(GsonHelper.toJsonFormatted(tables));
		support.flushAndClose(out);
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
