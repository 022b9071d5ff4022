package com.midadex.framework.csv;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The categories of the systems: each category with the names of its systems (the first column
 * of a CMDB export). initalize builds the lookup by system name after loading from JSON.
 */
public class MapCategory {

	private final SortedMap<String, SortedSet<String>> mapCategory = new TreeMap<>();
	/**
	 * Gson skips transient fields, so after loading from JSON this stays null until initalize or
	 * getCategory builds it.
	 */
	private transient Map<String, String> mapSystem;

	public void add(String category, String system) {
		mapCategory.computeIfAbsent(category, k -> new TreeSet<>()).add(system);
		if (mapSystem != null) {
			// Updated only once the lookup exists; otherwise initalize picks the system up later.
			mapSystem.put(system.toUpperCase(), category);
		}
	}

	public void initalize() {
		mapSystem = new HashMap<>();
		for (Map.Entry<String, SortedSet<String>> entry : mapCategory.entrySet()) {
			for (String system : entry.getValue()) {
				mapSystem.put(system.toUpperCase(), entry.getKey());
			}
		}
	}

	/** The category of the system, null if none lists it. */
	public String getCategory(String system) {
		if (mapSystem == null) {
			initalize();
		}
		// Case and surrounding spaces are ignored; a system listed under two categories maps to
		// the last in category order.
		return system == null ? null : mapSystem.get(system.trim().toUpperCase());
	}

	public boolean isEmpty() {
		return mapCategory.isEmpty();
	}
}
