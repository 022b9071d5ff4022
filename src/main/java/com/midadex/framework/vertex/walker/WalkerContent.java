package com.midadex.framework.vertex.walker;

import java.util.Stack;

import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;

/** The path a walk has taken: the vertices from the start and the edges between them. */
public class WalkerContent
{
	/**
	 * One instance serves a whole walk, so a selector that keeps this object sees the stacks keep
	 * changing.
	 */
	private final Stack<Vertex> _vertices = new Stack<Vertex>();
	private final Stack<VertexTriple> _triples = new Stack<VertexTriple>();

	public Stack<Vertex> getStack()
	{
		return _vertices;
	}

	public Stack<VertexTriple> getTriples()
	{
		return _triples;
	}

	/**
	 * Counts the vertices on the current path, the start included.
	 */
	public int size()
	{
		return _vertices.size();
	}
}
