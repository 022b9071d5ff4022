package com.midadex.framework.data.tracing;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import com.midadex.framework.enumeration.DatatStructureType;

/**
 * The variables a trace reaches, each with its kind of data structure; names added as exclusions
 * (index variables, say) are suppressed from the trace.
 */
public class ReferencedVariables extends TreeMap<String, DatatStructureType> {

	private static final long serialVersionUID = 1L;

	/**
	 * Separate from the map entries: a suppressed name can still be a key, and isSuppressed looks
	 * only at this set.
	 */
	private final Set<String> exclusions = new TreeSet<String>();

	public void addNameExclusion(SortedSet<String> names) {
		exclusions.addAll(names);
	}

	public boolean isSuppressed(String name) {
		return exclusions.contains(name);
	}
}
