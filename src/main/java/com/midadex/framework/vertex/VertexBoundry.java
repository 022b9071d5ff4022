package com.midadex.framework.vertex;

/** The first and last vertex of a run of vertices. */
public class VertexBoundry
{
	private final Vertex _entry;
	private final Vertex _exit;

	public VertexBoundry(Vertex entry, Vertex exit)
	{
		_entry = entry;
		// Stored as given; entry and exit may be the same vertex.
		_exit = exit;
	}

	public Vertex getEntry()
	{
		return _entry;
	}

	public Vertex getExit()
	{
		return _exit;
	}
}
