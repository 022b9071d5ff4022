/*
 * Rewrites a Z-ADD element in place as an eq-assign. The result attribute becomes the left-side
 * identifier and factor 2 the right-side one, so the result simply takes the value of factor 2.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.lang.rpg.enums.RPGName;

public class RpgZeroAndAddProcessor implements ASTCustomProcessor {

	@Override
	public void process(final ASTElement elem) {
		elem.setAttribute("original-name", elem.getName());
		elem.renameElement("eq-assign");
		// lhs is appended before rhs, so the children read left side first, then right side.
		final ASTElement lhs = elem.createAndAppend("lhs");
		final ASTElement rhs = elem.createAndAppend("rhs");

		final String factor2 = elem.getAttribute(RPGName.FACTOR_2.getXmlName());
		final String result = elem.getAttribute(RPGName.RESULT.getXmlName());

		rhs.createAndAppend("identifier").setAttribute("text", factor2);
		lhs.createAndAppend("identifier").setAttribute("text", result);
	}

}
