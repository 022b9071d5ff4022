package com.midadex.framework.vertex.walker;

import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

/** Follows the OVERWRITES edges, so a walk ends at what a vertex finally overwrites. */
public class OverwritesWalker extends AbstractVertexWalkSelector
{
	private final Object _owner;

	/** The owner is the task the walk is made for. */
	public OverwritesWalker(Object owner)
	{
		_owner = owner;
	}

	@Override
	public Edge[] getRelatonships(Vertex vertex)
	{
		// Null or empty ends the branch, so a vertex with no OVERWRITES edges is where that walk
		// ends.
		return vertex.getEdges(OntProperty.OVERWRITES);
	}
}
