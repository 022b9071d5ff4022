/*
 * Holds one relation between two vertices: the source, target, property type and inverse flag are
 * fixed when it is built, while the trace and twin are filled in later. The target getters read
 * through to the target vertex, and comparison orders edges by type, target, then source.
 */
package com.midadex.framework.vertex;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;

/**
 * A directed relation between two vertices. Every edge added to a vertex has a twin on the
 * target that points back with the inverse property; the twin is flagged inverse.
 */
public class Edge implements Comparable<Edge>
{
	private final Vertex _source;
	private final Vertex _target;
	private final OntProperty _type;
	private final boolean _inverse;
	/**
	 * Null until setTrace is called; the constructor does not take one.
	 */
	private GraphTrace _trace;
	/**
	 * Null until setTwin runs, and only code in this package can set it.
	 */
	private Edge _twin;

	public Edge(Vertex source, OntProperty type, Vertex target, boolean inverse)
	{
		_source = source;
		_type = type;
		_target = target;
		_inverse = inverse;
	}

	public Vertex getSourceVertex()
	{
		return _source;
	}

	public Vertex getTargetVertex()
	{
		return _target;
	}

	public OntProperty getEdgeType()
	{
		return _type;
	}

	public OntClass getTargetType()
	{
		return _target.getType();
	}

	public String getTargetBaseName()
	{
		return _target.getBaseName();
	}

	public String getTargetName()
	{
		return _target.getName();
	}

	public boolean isInverse()
	{
		return _inverse;
	}

	public Edge getTwin()
	{
		return _twin;
	}

	void setTwin(Edge twin)
	{
		_twin = twin;
	}

	public GraphTrace getTrace()
	{
		return _trace;
	}

	public void setTrace(GraphTrace trace)
	{
		_trace = trace;
	}

	@Override
	public int compareTo(Edge other)
	{
		// Type first, then target, then source; the inverse flag and the trace never take part in
		// the order.
		int result = _type.compareTo(other._type);
		if (result == 0)
		{
			result = _target.compareTo(other._target);
		}
		return result == 0 ? _source.compareTo(other._source) : result;
	}

	@Override
	public String toString()
	{
		return _source.getKey() + " -" + _type.getName() + "-> " + _target.getKey();
	}
}
