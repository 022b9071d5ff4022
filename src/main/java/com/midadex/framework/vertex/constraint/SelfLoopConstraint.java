package com.midadex.framework.vertex.constraint;

import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Vertex;

/** Refuses an edge from a vertex to itself. */
public class SelfLoopConstraint
{
	public boolean accept(Vertex source, OntProperty type, Vertex target)
	{
		// This compares identity, not equals, so two distinct vertices that compare equal are
		// still accepted.
		return source != target;
	}
}
