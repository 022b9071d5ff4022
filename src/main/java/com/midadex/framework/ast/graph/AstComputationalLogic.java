/*
 * Creates the AstGraph element named computational-logic for a condition vertex, whose then and
 * else branches AstGraph fills through appendChildTrue and appendChildFalse.
 */
package com.midadex.framework.ast.graph;

import java.util.Map;
import java.util.Set;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.vertex.Vertex;

/**
 * Element "computational-logic" for a computational logic (a condition) vertex.
 */
public class AstComputationalLogic extends AstGraph {

	public AstComputationalLogic(Vertex vertex, ASTDocument ast, Set<String> loopSet, Map<String, String> equivalanceMap) {
		super("computational-logic", vertex, ast, loopSet, equivalanceMap);
	}
}
