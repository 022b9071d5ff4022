package com.midadex.framework.csv;

import com.midadex.framework.enumeration.Action;
import com.midadex.framework.enumeration.Complexity;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The migration action and complexity of each operating system, by its canonical name. A system
 * to refactor (physical to virtual) is rehosted (virtual to virtual) when its asset type is
 * virtual.
 */
public class ScoringMatrix {

	private final SortedMap<String, Action> mapAction = new TreeMap<>();
	private final SortedMap<String, Complexity> mapComplexity = new TreeMap<>();

	public void add(String os, Action action, Complexity complexity) {
		mapAction.put(os, action);
		mapComplexity.put(os, complexity);
	}

	public SortedMap<String, Action> getMapAction() {
		return mapAction;
	}

	public SortedMap<String, Complexity> getMapComplexity() {
		return mapComplexity;
	}

	public Complexity getComplexity(String os) {
		// An operating system not in the matrix gives UNKNOWN, not null.
		return mapComplexity.getOrDefault(os, Complexity.UNKNOWN);
	}

	public Action getAction(String os, String type) {
		Action action = mapAction.getOrDefault(os, Action.UNKNOWN);
		// Only REFACTOR becomes REHOST; the test is case sensitive, so "Virtual" does not count,
		// while any text that holds "VIRTUAL" does.
		if (action == Action.REFACTOR && type != null && type.contains("VIRTUAL")) {
			return Action.REHOST;
		}
		return action;
	}
}
