/*
 * Creates the AstGraph element named computational-directive for a statement vertex; the base
 * constructor sets its text, description and loop attributes.
 */
package com.midadex.framework.ast.graph;

import java.util.Map;
import java.util.Set;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.vertex.Vertex;

/**
 * Element "computational-directive" for a computational directive (a statement) vertex.
 */
public class AstComputationalDirective extends AstGraph {

	public AstComputationalDirective(Vertex vertex, ASTDocument ast, Set<String> loopSet, Map<String, String> equivalanceMap) {
		super("computational-directive", vertex, ast, loopSet, equivalanceMap);
	}
}
