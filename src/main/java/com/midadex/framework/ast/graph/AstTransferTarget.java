package com.midadex.framework.ast.graph;

import java.util.Map;
import java.util.Set;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.vertex.Vertex;

/**
 * Element "transfer-target" for a transfer target (a label or entry) vertex.
 */
public class AstTransferTarget extends AstGraph {

	public AstTransferTarget(Vertex vertex, ASTDocument ast, Set<String> loopSet, Map<String, String> equivalanceMap) {
		// Fixes the element name, and AstGraph sets text, description and loop from the vertex.
		super("transfer-target", vertex, ast, loopSet, equivalanceMap);
	}
}
