package com.midadex.framework.vertex.populate;

import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/** Remembers which vertices of a graph were made for which elements of an AST. */
public class VertexRegister
{
	private final Graph _graph;
	/**
	 * Elements are keyed by identity, so two equal but distinct AST elements keep separate sets.
	 */
	private final Map<ASTElement, Set<Vertex>> _map = new IdentityHashMap<ASTElement, Set<Vertex>>();

	public VertexRegister(Graph graph)
	{
		_graph = graph;
	}

	public void register(ASTElement elem, Vertex vertex)
	{
		// The set keeps insertion order, so the first vertex registered stays first. Registering
		// the same vertex again has no effect.
		_map.computeIfAbsent(elem, k -> new LinkedHashSet<Vertex>()).add(vertex);
	}

	/** The vertices registered for the element, of the given classes. */
	public Set<Vertex> getVertexSet(ASTElement elem, Set<OntClass> types)
	{
		Set<Vertex> result = new LinkedHashSet<Vertex>();
		// An element that was never registered gives an empty set.
		for (Vertex vertex : _map.getOrDefault(elem, new LinkedHashSet<Vertex>()))
		{
			if (types.contains(vertex.getType()))
			{
				result.add(vertex);
			}
		}
		return result;
	}

	/** The first vertex registered for the element or, failing that, for its nearest ancestor. */
	public Vertex findFirstVertexAncestorOrSelf(ASTElement elem)
	{
		// This walks up through getParent until null, and gives null when no element on the way
		// has a vertex.
		for (ASTElement e = elem; e != null; e = e.getParent())
		{
			Set<Vertex> set = _map.get(e);
			if (set != null && !set.isEmpty())
			{
				return set.iterator().next();
			}
		}
		return null;
	}
}
