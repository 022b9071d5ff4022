package com.midadex.framework.container;

import com.google.gson.annotations.Expose;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The rows of a sheet as a tree: each row is a path from the root, the first cell at the top, so
 * rows that begin alike share their nodes. Column titles are kept as keys.
 */
public class TreeData {
	@Expose
	private final SortedMap<Integer, String> keys = new TreeMap<>();
	@Expose
	private final TreeItem root = new TreeItem();

	public void addKey(int column, String title) {
		keys.put(column, title);
	}

	/** Adds a row; empty cells end the path. */
	public void addValues(List<String> values) {
		TreeItem item = root;
		for (final String value : values) {
			if (value == null || value.isEmpty()) {
				// A row ends at its first null or empty cell; later cells are dropped even when
				// filled.
				break;
			}
			item = item.getOrCreate(value);
		}
	}

	/** The node of the rows whose first cell is the name, or null. */
	public TreeItem getTreeRoot(String name) {
		return root.getTreeItem(name);
	}

	/** The number under the path's last node (its first child), or null where there is none. */
	public Integer getDataAsInt(ContextPath contextPath) {
		TreeItem item = root;
		for (final String name : contextPath.getPath()) {
			item = item.getTreeItem(name);
			if (item == null) {
				return null;
			}
		}
		final String data = item.getFirstKey();
		// Only an optional minus sign and digits convert, so "12.5" and " 7" give null; digits
		// beyond the int range make Integer.valueOf throw.
		return data != null && data.matches("-?\\d+") ? Integer.valueOf(data) : null;
	}
}
