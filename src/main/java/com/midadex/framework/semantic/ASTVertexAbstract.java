package com.midadex.framework.semantic;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashMap;

/**
 * Base for the passes that lay AST elements out as a chain of ENTITY vertices, one per element id,
 * linked by NEXT_IN_SEQUENCE, and keep each vertex name's element in _domMap.
 */
public abstract class ASTVertexAbstract
{
	protected Graph _graph = null;

	/**
	 * Keyed by vertex name.
	 */
	protected HashMap<String, ASTElement> _domMap = new HashMap<>();

	/**
	 * Of the class that the chain's start, RIGHT_EDGE, is looked up by.
	 */
	protected Vertex createVertex(final String name) throws Exception
	{
		// Finds before creating, so one name always yields the same vertex. _graph starts null and
		// must be set first.
		return _graph.findOrCreateVertex(OntClass.ENTITY, name);
	}

	protected Vertex getNextVertex(final Vertex vertex) throws Exception
	{
		return getLinkedVertex(vertex, OntProperty.NEXT_IN_SEQUENCE);
	}

	/**
	 * Follows the inverse edge that NEXT_IN_SEQUENCE leaves on its target.
	 */
	protected Vertex getPrevVertex(final Vertex vertex) throws Exception
	{
		return getLinkedVertex(vertex, OntProperty.PREVIOUS_IN_SEQUENCE);
	}

	private Vertex getLinkedVertex(final Vertex vertex, final OntProperty property)
	{
		final Edge edge = vertex.getFirstEdge(property);
		// Only the first edge of the property is followed; a vertex without one gives null.
		return (edge == null) ? null : edge.getTargetVertex();
	}
}
