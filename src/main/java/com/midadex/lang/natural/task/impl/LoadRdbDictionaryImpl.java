/*
 * Builds a relational glossary from two comma-separated inputs and writes it as formatted JSON.
 * Field lines (table, field, optional description) are read from the main source, then table lines
 * (table, description) from the "source-csv" stream. Fields are loaded before tables.
 */
package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.db.mapper.RdbGlossary;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.natural.NaturalConstants;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Load table and field structure from csv files into mapper data bean.
 */
public class LoadRdbDictionaryImpl implements IStandaloneTask, NaturalConstants {

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		RdbGlossary glossary = new RdbGlossary();
		loadFields(support, glossary);
		loadTables(support, glossary);

		PrintWriter out = support.getPrintWriter();
		out.print(GsonHelper.toJsonFormatted(glossary));
		support.flushAndClose(out);

		return new TaskStatus();
	}

	private void loadFields(final ITaskSupport support, final RdbGlossary glossary) throws IOException {
		FileWalker fw = new FileWalker(support.getSource().getStream());
		while (fw.hasNext()) {
			String line = fw.next();
			// Plain comma split with no quote handling: a description that contains a comma is cut
			// at the first comma, and columns past the third are ignored. Example: "EMP,NAME" adds
			// field NAME to EMP with an empty description.
			String[] items = line.split(",");
			// A line with no comma holds a single item and is skipped.
			if (items.length > 1) {
				String tableName = items[0];
				String fieldName = items[1];
				String description ;
				if (items.length > 2) {
					description = items[2];
				} else {
					description = "";
				}
				glossary.addField(tableName, fieldName, description);
			}
		}
		fw.close();
	}

	private void loadTables(final ITaskSupport support, final RdbGlossary glossary) throws IOException {
		FileWalker fw = new FileWalker(support.getSupplementalFileInputStream("source-csv"));
		while (fw.hasNext()) {
			String line = fw.next();
			String[] items = line.split(",");
			// Needs at least table and description; extra columns are ignored, and a line with no
			// comma is skipped.
			if (items.length > 1) {
				String tableName = items[0];
				String description = items[1];
				glossary.addTable(tableName, description);
			}
		}
		fw.close();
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
