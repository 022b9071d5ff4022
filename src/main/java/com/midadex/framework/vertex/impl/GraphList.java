/*
 * Asks each graph of the array for the same vertex and gathers the results into a VertexList in
 * array order.
 */
package com.midadex.framework.vertex.impl;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Graph;

/** Several graphs that receive the same vertices and edges. */
public class GraphList
{
	private final Graph[] _graphs;

	public GraphList(Graph[] graphs)
	{
		_graphs = graphs;
	}

	public VertexList findOrCreateVertex(OntClass type, String baseName)
	{
		VertexList list = new VertexList();
		for (Graph graph : _graphs)
		{
			// Null slots add nothing, so the list is then shorter than the array.
			if (graph != null)
			{
				list.add(graph.findOrCreateVertex(type, baseName));
			}
		}
		return list;
	}
}
