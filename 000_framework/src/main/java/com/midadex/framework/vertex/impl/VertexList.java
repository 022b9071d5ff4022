package com.midadex.framework.vertex.impl;

import java.util.ArrayList;
import java.util.Iterator;

import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.GraphPredicate;
import com.midadex.framework.vertex.Vertex;

/**
 * A list of vertices: those of one class in a graph, or the same vertex in each graph of a
 * GraphList.
 */
public class VertexList extends ArrayList<Vertex>
{
	private static final long serialVersionUID = 1L;

	private final transient Graph _graph;

	public VertexList(Graph graph)
	{
		_graph = graph;
	}

	/** Keeps the vertices the predicate accepts; the others leave the list and their graph. */
	public void retain(GraphPredicate predicate)
	{
		Iterator<Vertex> iter = iterator();
		while (iter.hasNext())
		{
			Vertex vertex = iter.next();
			if (!predicate.apply(vertex))
			{
				iter.remove();
				Graph graph = _graph == null ? vertex.getOwnerGraph() : _graph;
				if (graph != null)
				{
					graph.removeVertex(vertex);
				}
			}
		}
	}

	/** Links each vertex to the vertex at the same place in the other list. */
	public void addEdge(OntProperty type, VertexList targets)
	{
		for (int i = 0; i < size() && i < targets.size(); i++)
		{
			get(i).addEdge(type, targets.get(i));
		}
	}
}
