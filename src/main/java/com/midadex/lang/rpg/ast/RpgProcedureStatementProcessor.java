/*
 * Turns a procedure element into a named node: its name becomes text, and it adopts the following
 * program-identification and data-area siblings. Each data area without a data-set-type attribute
 * becomes an identifier wrapped in a parameter and is moved to the front.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.predicate.IPredicate;
import com.midadex.lang.rpg.enums.RPGName;

public class RpgProcedureStatementProcessor implements ASTCustomProcessor {

	@Override
	public void process(final ASTElement elem) {
		elem.setAttribute("text", elem.getAttribute("name"));
		elem.adoptFollowingSiblings(RPGName.PROGRAM_IDENTIFICATION.getXmlName(), RPGName.DATA_AREA.getXmlName());

		//move parameters
		for ( final ASTElement param : elem.getChildren(RPGName.DATA_AREA.getXmlName()).retain(new IPredicate() {
			@Override
			public boolean apply(final ASTElement elem, final String... names) {
				if (elem.hasAttribute(RPGName.DATA_SET_TYPE.getXmlName())) {
					return false;
				}
				return true;
			}
		}).reverseOrder().renameElement("identifier").copyAttribute("name", "text").wrapElement("parameter") ) {
			param.detachFromParent();
			elem.appendAsFirstChild(param);
		}
	}

}
