package com.midadex.framework.ast.graph;

import java.util.IdentityHashMap;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.vertex.Vertex;

/**
 * The vertex built for each element when an AST is turned into a graph.
 */
public class AstVertexMap extends IdentityHashMap<ASTElement, Vertex> {

	/**
	 * Keys compare by identity, so equal-looking elements keep separate vertices.
	 */
	private static final long serialVersionUID = 1L;
}
