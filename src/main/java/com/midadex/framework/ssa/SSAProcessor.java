package com.midadex.framework.ssa;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;

import java.util.HashSet;
import java.util.Set;

/**
 * Gives each identifier it processes an "ssa" attribute in static single assignment form
 * ("name_n"): a declaration (under data-division) or an assignment target (under lhs) makes the
 * next instance of its name, any other identifier takes the current one. Identifiers are named in
 * the order they are processed, except that the right-hand side of an assignment is named before
 * its target, so "COMPUTE X = X + 1" reads X_0 and assigns X_1.
 */
public class SSAProcessor implements ASTCustomProcessor {
	private final SSAGenerator ssaGenerator = new SSAGenerator();
	private final Set<ASTElement> named = new HashSet<ASTElement>();

	@Override
	public void process(ASTElement elem) {
		// Each element is named once. A right-hand identifier named early for its assignment keeps
		// that name when the walk reaches it later.
		if (named.add(elem)) {
			String name = elem.getAttribute("text");
			// This is the nearest ancestor that is an lhs or an identifier. An identifier nested
			// in another identifier on the left is not a target and reads the current name.
			ASTElement lhs = elem.getParent("lhs", "identifier");
			if (elem.hasAncestor("data-division")) {
				elem.setAttribute("ssa", ssaGenerator.incrementName(name));
			} else if (lhs != null && lhs.testName("lhs")) {
				ASTElement rhs = lhs.getParent() == null ? null : lhs.getParent().getFirstChild("rhs");
				if (rhs != null) {
					// Naming the right side first makes its reads take the instances from before
					// this assignment.
					for (ASTElement item : rhs.getDescendantsOrSelf("identifier", "cics-identifier", "sql-identifier")) {
						process(item);
					}
				}
				elem.setAttribute("ssa", ssaGenerator.incrementName(name));
			} else {
				elem.setAttribute("ssa", ssaGenerator.getName(name));
			}
		}
	}
}
