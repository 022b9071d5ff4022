package com.midadex.framework.vertex.factory;

import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.impl.GraphImpl;

/** Makes graphs. Both persistence kinds are held in memory. */
public class VertexFactory
{
	private static final VertexFactory INSTANCE = new VertexFactory();

	private VertexFactory()
	{
	}

	public static VertexFactory getInstance()
	{
		return INSTANCE;
	}

	public Graph createGraph(VertexPersistence persistence, String fieldID)
	{
		// The persistence kind is not used, and every graph is a GraphImpl.
		return new GraphImpl(fieldID);
	}

	/** The support, when given, is the task the graph is made for; it does not change the graph. */
	public Graph createGraph(VertexPersistence persistence, String fieldID, Object support)
	{
		return createGraph(persistence, fieldID);
	}
}
