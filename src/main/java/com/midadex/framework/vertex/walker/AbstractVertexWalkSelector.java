package com.midadex.framework.vertex.walker;

import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

/** Tells a VertexWalker which edges to follow from a vertex and whether to go on. */
public abstract class AbstractVertexWalkSelector
{
	/** The edges to follow from the vertex; null or empty ends that branch. */
	public abstract Edge[] getRelatonships(Vertex vertex) throws Exception;

	/** Called on reaching a vertex, before its edges are asked for. */
	public VertexWalkerStatus setWalkerStatus(Vertex vertex)
	{
		// The default never stops a walk. A subclass returns STOP_CURRENT_WALK to skip this
		// vertex's edges, or STOP_ALL_WALKS to end the whole walk.
		return VertexWalkerStatus.CONTINUE;
	}

	/** Hands over the path to the vertex about to be asked for its edges; ignored by default. */
	public void setStack(WalkerContent walkerContent)
	{
	}
}
