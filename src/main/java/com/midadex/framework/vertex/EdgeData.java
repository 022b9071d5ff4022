package com.midadex.framework.vertex;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;

/** What an edge said when it was seen: its type and its two ends by type and name. */
public class EdgeData
{
	private final OntProperty _edgeType;
	private final OntClass _sourceType;
	private final String _sourceName;
	private final OntClass _targetType;
	private final String _targetName;

	/**
	 * Copies the values from the edge once and keeps no reference to the edge or its vertices.
	 */
	public EdgeData(Edge edge)
	{
		_edgeType = edge.getEdgeType();
		_sourceType = edge.getSourceVertex().getType();
		// Base names only: toString shows no class, so vertices of different classes with one base
		// name print alike.
		_sourceName = edge.getSourceVertex().getBaseName();
		_targetType = edge.getTargetType();
		_targetName = edge.getTargetBaseName();
	}

	public OntProperty getEdgeType()
	{
		return _edgeType;
	}

	public OntClass getTargetType()
	{
		return _targetType;
	}

	public String getTargetName()
	{
		return _targetName;
	}

	@Override
	public String toString()
	{
		return _sourceName + " " + _edgeType.getName() + " " + _targetName;
	}
}
