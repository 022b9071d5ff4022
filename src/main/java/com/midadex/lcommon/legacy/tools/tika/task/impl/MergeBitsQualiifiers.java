package com.midadex.lcommon.legacy.tools.tika.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Folds qualifier rows into the field they qualify: a row whose first cell is empty (the bit
 * values and notes listed under a field) has its cells appended to the cells of the row above.
 * Writes "target-json-2".
 */
public class MergeBitsQualiifiers implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		List<List<List<String>>> tables = ExtractTableDetailsImpl.readTables(support);
		for (List<List<String>> table : tables) {
			List<List<String>> rows = new ArrayList<List<String>>();
			for (List<String> row : table) {
				// The first two rows of a table, the title row and the first field, are never
				// folded into another row.
				boolean qualifier = rows.size() > 1 && !row.isEmpty() && row.get(0).isEmpty();
				if (!qualifier) {
					rows.add(new ArrayList<String>(row));
					continue;
				}
				List<String> field = rows.get(rows.size() - 1);
				// Cell 0 is skipped because it is the empty marker, and empty cells add nothing.
				for (int ix = 1; ix < row.size(); ix++) {
					if (row.get(ix).isEmpty()) {
						continue;
					}
					// Padding keeps the column positions, e.g. ["F","8"] with ["","","bit 0"]
					// gives ["F","8","bit 0"].
					while (field.size() <= ix) {
						field.add("");
					}
					field.set(ix, (field.get(ix) + " " + row.get(ix)).trim());
				}
			}
			// The table is replaced in place so the outer list can be written as is.
			table.clear();
			table.addAll(rows);
		}
		ExtractTableDetailsImpl.writeTables(support, "target-json-2", tables);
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
