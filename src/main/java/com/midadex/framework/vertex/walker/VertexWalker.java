/*
 * Runs the whole walk inside the constructor, recursing depth first from the start vertex; the
 * getters then only copy the recorded results. Each vertex entered is added to the visited set,
 * asked for a status, pushed onto the WalkerContent stack and then asked for its edges. Every edge
 * taken is recorded as a triple, even when its target was already visited.
 */
package com.midadex.framework.vertex.walker;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;

/**
 * Walks depth first from a vertex along the edges the selector names, entering each vertex once.
 * The vertices reached (the start first) and the edges followed are kept.
 */
public class VertexWalker
{
	private final AbstractVertexWalkSelector _selector;
	private final Set<Vertex> _visited;
	private final List<Vertex> _vertices = new ArrayList<Vertex>();
	private final List<VertexTriple> _triples = new ArrayList<VertexTriple>();
	private final WalkerContent _content = new WalkerContent();
	private boolean _stopped;

	public VertexWalker(AbstractVertexWalkSelector selector, Vertex start)
	{
		this(selector, start, null);
	}

	/** Vertices in visited (shared between walks, when given) are not entered again. */
	public VertexWalker(AbstractVertexWalkSelector selector, Vertex start, Set<Vertex> visited)
	{
		_selector = selector;
		// A set given by the caller is updated in place, so several walks sharing it enter each
		// vertex at most once overall.
		_visited = visited == null ? new LinkedHashSet<Vertex>() : visited;
		if (start != null)
		{
			try
			{
				walk(start);
			}
			catch (RuntimeException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				throw new IllegalStateException("Walk from " + start.getName() + " failed: " + e.getMessage(), e);
			}
		}
	}

	private void walk(Vertex vertex) throws Exception
	{
		if (_stopped || !_visited.add(vertex))
		{
			return;
		}
		// Recorded before the status is asked, so a vertex that stops the walk still appears in
		// getVertices.
		_vertices.add(vertex);
		VertexWalkerStatus status = _selector.setWalkerStatus(vertex);
		if (status == VertexWalkerStatus.STOP_ALL_WALKS)
		{
			_stopped = true;
			return;
		}
		if (status == VertexWalkerStatus.STOP_CURRENT_WALK)
		{
			return;
		}
		_content.getStack().push(vertex);
		// The selector sees the stack with this vertex on top and the triple path that led to it.
		_selector.setStack(_content);
		Edge[] edges = _selector.getRelatonships(vertex);
		if (edges != null)
		{
			for (Edge edge : edges)
			{
				// After STOP_ALL_WALKS deeper down, the remaining edges at every level are left
				// untried.
				if (_stopped)
				{
					break;
				}
				VertexTriple triple = new VertexTriple(vertex, edge);
				_triples.add(triple);
				_content.getTriples().push(triple);
				walk(edge.getTargetVertex());
				_content.getTriples().pop();
			}
		}
		_content.getStack().pop();
	}

	public Vertex[] getVertices()
	{
		return _vertices.toArray(new Vertex[_vertices.size()]);
	}

	public VertexTriple[] getTriples()
	{
		return getEdgeTriples();
	}

	public VertexTriple[] getEdgeTriples()
	{
		return _triples.toArray(new VertexTriple[_triples.size()]);
	}

	/** The edges followed that lead to a vertex of the class. */
	public VertexTriple[] getEdgeTriples(OntClass targetType)
	{
		List<VertexTriple> result = new ArrayList<VertexTriple>();
		for (VertexTriple triple : _triples)
		{
			if (triple.getTargetType() == targetType)
			{
				result.add(triple);
			}
		}
		return result.toArray(new VertexTriple[result.size()]);
	}
}
