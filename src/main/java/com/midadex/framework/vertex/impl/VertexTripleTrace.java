package com.midadex.framework.vertex.impl;

import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;

/** A triple found at a given depth of a walk; the length is that depth. */
public class VertexTripleTrace extends VertexTriple
{
	/**
	 * The length is not part of equals or hashCode, so the same triple found at different depths
	 * gives equal traces.
	 */
	private final int _length;

	public VertexTripleTrace(Vertex source, Edge edge, int length)
	{
		super(source, edge);
		_length = length;
	}

	public int getLength()
	{
		return _length;
	}
}
