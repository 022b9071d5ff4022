/*
 * Pairs a source vertex with one of its edges and reads the type, target and target name through
 * that edge. Equality and hash use only the source, the edge type and the target, so two triples
 * built on different Edge objects with the same ends and type are equal.
 */
package com.midadex.framework.vertex.edge;

import java.util.Objects;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

/** A source vertex, an edge that leaves it and that edge's target; equal when all three are. */
public class VertexTriple
{
	private final Vertex _source;
	private final Edge _edge;

	public VertexTriple(Vertex source, Edge edge)
	{
		_source = source;
		_edge = edge;
	}

	public Vertex getSourceVertex()
	{
		return _source;
	}

	public Edge getEdge()
	{
		return _edge;
	}

	public OntProperty getEdgeType()
	{
		return _edge.getEdgeType();
	}

	public Vertex getTargetVertex()
	{
		return _edge.getTargetVertex();
	}

	public OntClass getTargetType()
	{
		return _edge.getTargetType();
	}

	public String getTargetBaseName()
	{
		return _edge.getTargetBaseName();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof VertexTriple))
		{
			return false;
		}
		VertexTriple other = (VertexTriple) obj;
		// Compares by reference, not equals, so a vertex with the same name but a different
		// object, such as one from another graph, makes a different triple.
		return _source == other._source && getEdgeType() == other.getEdgeType() && getTargetVertex() == other.getTargetVertex();
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(_source, getEdgeType(), getTargetVertex());
	}

	@Override
	public String toString()
	{
		return _source.getName() + " " + getEdgeType().getName() + " " + getTargetVertex().getName();
	}
}
