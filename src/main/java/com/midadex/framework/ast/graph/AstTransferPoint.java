package com.midadex.framework.ast.graph;

import java.util.Map;
import java.util.Set;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.vertex.Vertex;

/**
 * Element "transfer-point" for a transfer point (a call or jump) vertex.
 */
public class AstTransferPoint extends AstGraph {

	public AstTransferPoint(Vertex vertex, ASTDocument ast, Set<String> loopSet, Map<String, String> equivalanceMap) {
		// Fixes the element name, while AstGraph fills in the attributes from the vertex.
		super("transfer-point", vertex, ast, loopSet, equivalanceMap);
	}
}
