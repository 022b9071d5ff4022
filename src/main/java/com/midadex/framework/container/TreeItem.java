package com.midadex.framework.container;

import java.util.TreeMap;

/**
 * A node of a TreeData: its children by text, in order.
 */
public class TreeItem extends TreeMap<String, TreeItem> {
	private static final long serialVersionUID = 1L;

	public TreeItem getTreeItem(String key) {
		return get(key);
	}

	/** The first child text, or null for a leaf. */
	public String getFirstKey() {
		// firstKey throws on an empty map, hence the check; children sort as strings.
		return isEmpty() ? null : firstKey();
	}

	TreeItem getOrCreate(String key) {
		return computeIfAbsent(key, k -> new TreeItem());
	}
}
