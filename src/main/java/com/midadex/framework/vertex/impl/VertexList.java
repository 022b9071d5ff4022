package com.midadex.framework.vertex.impl;

import java.util.ArrayList;

import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Vertex;

/** The same vertex in each graph of a GraphList, in the order of the graphs. */
public class VertexList extends ArrayList<Vertex>
{
	private static final long serialVersionUID = 1L;

	/** Links each vertex to the vertex of the same graph in the other list. */
	public void addEdge(OntProperty type, VertexList targets)
	{
		// Vertices are paired by index only, and pairing stops at the shorter list. Both lists
		// must come from the same graphs in the same order.
		for (int i = 0; i < size() && i < targets.size(); i++)
		{
			get(i).addEdge(type, targets.get(i));
		}
	}
}
