package com.midadex.framework.vertex.impl;

import com.midadex.framework.vertex.Graph;

/** The in-memory graph that VertexFactory makes. */
public class GraphImpl extends Graph
{
	public GraphImpl(String fieldID)
	{
		// Adds nothing to Graph.
		super(fieldID);
	}
}
