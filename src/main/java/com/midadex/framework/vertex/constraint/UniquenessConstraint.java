package com.midadex.framework.vertex.constraint;

import java.util.Arrays;
import java.util.List;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

/**
 * Lets a vertex hold at most one edge of the given types (to a target of the given classes, when
 * named). A further edge is refused, or, with replace, takes the place of the one held.
 */
public class UniquenessConstraint
{
	private final List<OntProperty> _types;
	private final List<OntClass> _targetTypes;
	private final boolean _replace;

	private UniquenessConstraint(OntProperty[] types, OntClass[] targetTypes, boolean replace)
	{
		_types = Arrays.asList(types);
		// A null list of target types means that a target of any class counts.
		_targetTypes = targetTypes == null ? null : Arrays.asList(targetTypes);
		_replace = replace;
	}

	public static UniquenessConstraint getInstance(OntProperty[] types)
	{
		return new UniquenessConstraint(types, null, false);
	}

	public static UniquenessConstraint getInstance(OntProperty[] types, OntClass[] targetTypes, boolean replace)
	{
		return new UniquenessConstraint(types, targetTypes, replace);
	}

	public boolean accept(Vertex source, OntProperty type, Vertex target)
	{
		// Edges of other types, or to targets outside the named classes, are never limited.
		if (!_types.contains(type) || (_targetTypes != null && !_targetTypes.contains(target.getType())))
		{
			return true;
		}
		// Without replace, the first matching edge refuses the new one. With replace, every
		// matching edge is deleted with its inverse, and then the new one is accepted.
		for (Edge edge : source.getEdgeList(type))
		{
			if (_targetTypes == null || _targetTypes.contains(edge.getTargetType()))
			{
				if (!_replace)
				{
					return false;
				}
				source.deleteEdgeAndInverse(edge);
			}
		}
		return true;
	}
}
