package com.midadex.framework.vertex;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;

/** Vertices without repeats, in the order they were added. */
public class VertexSet extends LinkedHashSet<Vertex>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Not serialized, so a deserialized set has no graph and retain only drops vertices from the
	 * set.
	 */
	private final transient Graph _graph;

	public VertexSet()
	{
		_graph = null;
	}

	public VertexSet(Collection<Vertex> vertices)
	{
		// No graph is bound, so retain never touches a graph.
		super(vertices);
		_graph = null;
	}

	/** The vertices of a graph; retain then also takes the vertices it drops out of the graph. */
	public VertexSet(Graph graph)
	{
		_graph = graph;
	}

	/** Keeps the vertices the predicate accepts. */
	public void retain(GraphPredicate predicate)
	{
		Iterator<Vertex> iter = iterator();
		while (iter.hasNext())
		{
			Vertex vertex = iter.next();
			if (!predicate.apply(vertex))
			{
				// Removed from the set first. removeVertex then deletes the vertex's edges before
				// dropping it from the graph.
				iter.remove();
				if (_graph != null)
				{
					_graph.removeVertex(vertex);
				}
			}
		}
	}
}
