package com.midadex.framework.csv;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A node of the CMDB model: its children by the value of the column they are grouped by
 * (childGroup), the number of records below it and, for a leaf, its records (column title to
 * value). Saved and loaded as JSON.
 */
public class ModelRoot<T extends ModelRoot<?>> {

	/**
	 * Stays "" on a Level4, which has no children to group.
	 */
	protected String childGroup = "";
	protected int descendantCount;
	protected SortedMap<String, T> mapChildren = new TreeMap<>();
	/**
	 * Created only by Level4; null on the other levels.
	 */
	protected List<SortedMap<String, String>> mapValuesList;

	public String getChildGroup() {
		return childGroup;
	}

	public int getDescendantCount() {
		return descendantCount;
	}

	public SortedMap<String, T> getMapChildren() {
		return mapChildren;
	}

	/** The records of a leaf, null for a node with children. */
	public List<SortedMap<String, String>> getMapValuesList() {
		return mapValuesList;
	}

	/** All records below this node, leaves in key order. */
	public List<SortedMap<String, String>> getLeafList() {
		List<SortedMap<String, String>> list = new ArrayList<>();
		// A node's own records come before those of its children.
		if (mapValuesList != null) {
			list.addAll(mapValuesList);
		}
		for (T child : mapChildren.values()) {
			list.addAll(child.getLeafList());
		}
		return list;
	}

	/**
	 * The canonical form of a value as the scoring matrix keys it: upper case, the words before
	 * the first one holding a digit ("Windows Server 2016" gives "WINDOWS SERVER"); "UNDEFINED"
	 * for none.
	 */
	public String getC14nName(String value) {
		if (value == null || value.trim().isEmpty()) {
			return ModelCMDB.UNDEFINED;
		}
		StringBuilder sb = new StringBuilder();
		for (String word : value.trim().toUpperCase().split("\\s+")) {
			if (word.matches(".*\\d.*")) {
				break;
			}
			sb.append(sb.length() == 0 ? "" : " ").append(word);
		}
		// When the first word already holds a digit, the whole trimmed upper-case value is kept,
		// so "2008 R2" stays "2008 R2".
		return sb.length() == 0 ? value.trim().toUpperCase() : sb.toString();
	}
}
