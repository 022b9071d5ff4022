package com.midadex.common.mainframe;

import com.google.gson.annotations.Expose;

import java.util.Map;
import java.util.TreeMap;

/**
 * DD names (SELECT ... ASSIGN TO) of a program and the file each one is assigned to.
 */
public class DDMap {
	/**
	 * Sorted by DD name. A second put for the same DD name replaces the earlier file.
	 */
	@Expose
	private final Map<String, String> map = new TreeMap<String, String>();

	public void put(String ddName, String fileId) {
		map.put(ddName, fileId);
	}

	public boolean containsKey(String ddName) {
		return map.containsKey(ddName);
	}

	public String getValue(String ddName) {
		return map.get(ddName);
	}

	/** The DD name assigned to that file, or null. */
	public String getKey(String fileId) {
		// A linear scan in DD-name order: when several DD names point to the file, the first name
		// in order is returned.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getValue().equals(fileId)) {
				return entry.getKey();
			}
		}
		return null;
	}

	public int size() {
		return map.size();
	}
}
