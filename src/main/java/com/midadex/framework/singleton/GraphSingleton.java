package com.midadex.framework.singleton;

import java.util.HashMap;
import java.util.Map;

import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

/** Graphs shared by name between the tasks of a run. */
public class GraphSingleton
{
	private static final GraphSingleton INSTANCE = new GraphSingleton();

	private final Map<String, Graph> _graphs = new HashMap<String, Graph>();

	private GraphSingleton()
	{
	}

	public static GraphSingleton getInstance()
	{
		return INSTANCE;
	}

	/** The graph of the name, made empty on first use. */
	public synchronized Graph getGraph(String name)
	{
		// Both overloads share one map, so whichever call comes first decides how the graph is
		// made. Later calls return it unchanged.
		return _graphs.computeIfAbsent(name, k -> VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, k));
	}

	/** As getGraph; the graph is made for the given task. */
	public synchronized Graph getGraph(String name, Object support)
	{
		return _graphs.computeIfAbsent(name, k -> VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, k, support));
	}

	public synchronized void addGraph(String name, Graph graph)
	{
		// Replaces any graph already held under the name.
		_graphs.put(name, graph);
	}

	public synchronized boolean containsName(String name)
	{
		return _graphs.containsKey(name);
	}

	/** Whether the graph of the name holds at least one vertex. */
	public synchronized boolean isPopulated(String name)
	{
		// Unlike getGraph, this never creates a graph: an unknown name gives false.
		Graph graph = _graphs.get(name);
		return graph != null && !graph.isEmpty();
	}
}
