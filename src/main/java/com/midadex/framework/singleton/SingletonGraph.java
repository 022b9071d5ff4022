package com.midadex.framework.singleton;

import com.midadex.framework.vertex.Graph;

/** One graph shared by the tasks of a run, such as the global call graph. */
public class SingletonGraph
{
	private static final SingletonGraph INSTANCE = new SingletonGraph();

	private Graph _graph;

	private SingletonGraph()
	{
	}

	public static SingletonGraph getInstance()
	{
		return INSTANCE;
	}

	public synchronized Graph getGraph()
	{
		// Null until setGraph is called.
		return _graph;
	}

	public synchronized void setGraph(Graph graph)
	{
		// Replaces any earlier graph for every task. A null graph makes isPopulated false.
		_graph = graph;
	}

	/** Whether a graph with at least one vertex has been set. */
	public synchronized boolean isPopulated()
	{
		return _graph != null && !_graph.isEmpty();
	}
}
