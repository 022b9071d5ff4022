package com.midadex.framework.vertex;

import java.util.Collection;
import java.util.LinkedHashSet;

/** Vertices without repeats, in the order they were added. */
public class VertexSet extends LinkedHashSet<Vertex>
{
	private static final long serialVersionUID = 1L;

	public VertexSet()
	{
	}

	public VertexSet(Collection<Vertex> vertices)
	{
		super(vertices);
	}
}
