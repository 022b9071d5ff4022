package com.midadex.framework.ssa;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * Builds the static single assignment graph of a COBOL AST: its identifiers are named by the
 * SSAProcessor (declarations first, then the procedure division), and each instance an assignment
 * makes becomes a variable vertex with a DEPENDENCY edge to each instance it reads.
 */
public class SSABuilder implements CoreConstants {
	private final ASTDocument ast;

	public SSABuilder(ASTDocument ast) {
		this.ast = ast;
	}

	public void buildSSA(Graph graph) {
		// Declarations are named before the procedure division so each declared name gets its
		// first instance. The one processor keeps its counts across both lists. The data division
		// contributes plain identifiers only.
		ast.getDescendantsOrSelf("data-division").getDescendantsOrSelf("identifier").appendAll(ast.getDescendantsOrSelf("procedure-division").getDescendantsOrSelf("identifier", "cics-identifier", "sql-identifier")).process(new SSAProcessor());

		for (ASTElement assignment : ast.getDescendantsOrSelf(_ASSIGNMENT_EXPRESSIONS)) {
			ASTElement lhs = assignment.getFirstChild("lhs");
			ASTElement rhs = assignment.getFirstChild("rhs");
			if (lhs != null) {
				for (ASTElement target : lhs.getDescendantsOrSelf("identifier")) {
					// An identifier is a target only when its nearest lhs-or-identifier ancestor
					// is this lhs. One nested inside another identifier is skipped.
					if (target.getParent("lhs", "identifier") == lhs && target.hasAttribute("ssa")) {
						Vertex vTarget = graph.findOrCreateVertex(OntClass.VARIABLE, target.getAttribute("ssa"));
						if (rhs != null) {
							for (ASTElement source : rhs.getDescendantsOrSelf("identifier")) {
								// Identifiers the processor never named have no "ssa" attribute
								// and get no edge.
								if (source.hasAttribute("ssa")) {
									// The edge runs from the assigned instance to the instance it
									// reads.
									vTarget.addEdge(OntProperty.DEPENDENCY, graph.findOrCreateVertex(OntClass.VARIABLE, source.getAttribute("ssa")));
								}
							}
						}
					}
				}
			}
		}
	}
}
