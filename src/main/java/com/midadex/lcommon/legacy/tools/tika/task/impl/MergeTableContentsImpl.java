package com.midadex.lcommon.legacy.tools.tika.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a table that goes on over a page break: a table whose title row equals that of the table
 * before it is appended to that table without its repeated title row. Writes "target-json-1".
 */
public class MergeTableContentsImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		List<List<List<String>>> merged = new ArrayList<List<List<String>>>();
		List<List<String>> previous = null;
		for (List<List<String>> table : ExtractTableDetailsImpl.readTables(support)) {
			// Empty tables are skipped without ending a run, so the tables on either side of one
			// can still merge.
			if (table.isEmpty()) {
				continue;
			}
			// The whole title row must be equal, and a table split over many pages collects into
			// its first part.
			if (previous != null && previous.get(0).equals(table.get(0))) {
				// Index 0, the repeated title row, is left out.
				previous.addAll(table.subList(1, table.size()));
			} else {
				merged.add(table);
				previous = table;
			}
		}
		ExtractTableDetailsImpl.writeTables(support, "target-json-1", merged);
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
