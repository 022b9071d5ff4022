/*
 * Rewrites a KLIST element as an assignment. The left side names the key list, taken from its
 * factor-1 attribute, and the right side is an executable-identifier that holds each KFLD as a
 * parameter.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.enums.RPGOpcodes;

public class RpgDefineCompositeKeyProcessor implements ASTCustomProcessor {

	@Override
	public void process(final ASTElement elem) {
		elem.adoptFollowingSiblings(RPGOpcodes.DEFINE_PARTS_OF_A_KEY.getXmlName());
		elem.setAttribute("original-type", elem.getName());
		// The result attribute of each KFLD child becomes that child's identifier text.
		elem.renameElement("executable-identifier").
			setAttribute("text", RPGOpcodes.DEFINE_PARTS_OF_A_KEY.getProgramName()).getChildren().
			copyAttribute(RPGName.RESULT.getXmlName(), "text").
			renameElement("identifier").
			wrapElement("parameter");

		elem.wrap("rhs").wrap("eq-assign").createAndAppend("lhs").createAndAppend("identifier").setAttribute("text", elem.getAttribute(RPGName.FACTOR_1.getXmlName()));
	}

}
