package com.midadex.framework.vertex.support;

import com.midadex.framework.vertex.Graph;

/** Base of the populations that trace variables between a main graph and a local graph. */
public abstract class VertexVariableTracing
{
	private final Graph _mainGraph;
	private final Graph _localGraph;

	public VertexVariableTracing(Graph mainGraph, Graph localGraph, Object trace, Object logger)
	{
		_mainGraph = mainGraph;
		_localGraph = localGraph;
	}

	public Graph getMainGraph()
	{
		return _mainGraph;
	}

	public Graph getLocalGraph()
	{
		return _localGraph;
	}
}
