package com.midadex.framework.model;

import java.util.Map;
import java.util.TreeMap;

/**
 * The directives of a macro language and the level each one nests at: a directive belongs to the
 * last one before it with a lower level.
 */
public abstract class GrammarDefinition {
	/**
	 * Directive names ignore case, so "DFHMDF" and "dfhmdf" match.
	 */
	private final Map<String, Integer> levels = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);

	protected void addDirective(String directive, int level) {
		// Adding the same name again replaces its level.
		levels.put(directive, level);
	}

	/** The level of the directive; an unknown one nests at level 0. */
	public int getLevel(String directive) {
		// A null directive, like an unknown one, gets level 0.
		Integer level = directive == null ? null : levels.get(directive);
		return level == null ? 0 : level;
	}
}
