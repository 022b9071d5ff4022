package com.midadex.framework.simulation;

import java.util.HashMap;
import java.util.Map;

/**
 * Known outcomes of conditions for a simulated walk of the logic: a condition set to true or
 * false lets only that branch be taken; a condition with no outcome (unset, or set to null) lets
 * both be taken.
 */
public class StateCollection {
	private final Map<String, Boolean> states = new HashMap<>();

	/**
	 * A later call replaces the earlier outcome; passing null makes the condition unknown again.
	 */
	public void setState(Boolean state, String condition) {
		states.put(condition, state);
	}

	/** The outcome of the condition: "true", "false" or "unknown". */
	public String getState(String condition) {
		final Boolean state = states.get(condition);
		return state == null ? "unknown" : state.toString();
	}

	/** Whether the branch taken when the condition gives the outcome can be reached. */
	public boolean testCondition(String condition, boolean outcome) {
		final Boolean state = states.get(condition);
		// With no outcome both branches count as reachable, e.g. testCondition(c, true) and
		// testCondition(c, false) both return true.
		return state == null || state.booleanValue() == outcome;
	}
}
