/*
 * Rewrites a CALLP-style element into an executable-identifier named after a leading identifier
 * child, and turns a parenthesised argument group into parameter children.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;

public class RpgCallPrototypedProcedureOrProgramProcessor implements ASTCustomProcessor {

	@Override
	public void process(final ASTElement elem) {
		elem.adoptFollowingSiblings();
		elem.setAttribute("original-type", elem.getName());

		final ASTElement target = elem.getFirstChild();
		if (target != null && target.testName("identifier")) {
			elem.setAttribute("text", target.getAttribute("text"));
			target.removeElementPreserveChildren();
		}

		// Without a left-parens child (NAME(...) already folded into parameters) nothing is converted.
		final ASTElement parameters = elem.getFirstChild("left-parens");
		if (parameters != null && parameters.hasChild("colon")) {
			// Each colon becomes a parameter holding the argument after it. The argument before
			// the first colon has no colon, so it is wrapped on its own. Removing left-parens then
			// lifts every parameter up to elem.
			parameters.getChildren("colon").renameElement("parameter").adoptFollowingSibling();
			parameters.getFirstChild().wrap("parameter");
			parameters.removeElementPreserveChildren();
		} else if (parameters != null) {
			parameters.renameElement("parameter");
		}

		elem.renameElement("executable-identifier");
	}

}
