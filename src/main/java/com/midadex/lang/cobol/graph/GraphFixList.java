/*
 * Gson-exposed holder of a set of GraphFix entries; callers add through the live set that the
 * getter returns.
 */
package com.midadex.lang.cobol.graph;

import com.google.gson.annotations.Expose;

import java.util.HashSet;
import java.util.Set;

public class GraphFixList
{
	@Expose private final Set<GraphFix> graphFixes = new HashSet<GraphFix>();

	public Set<GraphFix> getGraphFixes()
	{
		return graphFixes;
	}
}
