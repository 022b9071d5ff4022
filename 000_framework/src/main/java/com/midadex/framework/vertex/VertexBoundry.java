package com.midadex.framework.vertex;

/** The first and last vertex of a run of vertices. */
public class VertexBoundry
{
	private final Vertex _first;
	private final Vertex _last;

	public VertexBoundry(Vertex first, Vertex last)
	{
		_first = first;
		_last = last;
	}

	public Vertex getFirst()
	{
		return _first;
	}

	public Vertex getLast()
	{
		return _last;
	}
}
