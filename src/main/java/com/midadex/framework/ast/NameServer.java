package com.midadex.framework.ast;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out variable names that are unique per type, e.g. anonymousButton1, anonymousButton2.
 */
public class NameServer {

	private final Map<String, Integer> counts = new HashMap<>();

	public String getAnonymousVariable(String type) {
		// Counters are keyed by simple name, so "a.Button" and "b.Button" share one sequence.
		String local = type.contains(".") ? type.substring(type.lastIndexOf('.') + 1) : type;
		return "anonymous" + local + counts.merge(local, 1, Integer::sum);
	}
}
