/*
 * Rewrites a CALL-style element into an executable-identifier. It pulls in the following string,
 * identifier, PARM and PLIST siblings and stores the first child as the called name in text. Each
 * PARM child becomes an identifier wrapped in a parameter.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.lang.rpg.enums.RPGOpcodes;

public class RpgCallProgramProcessor implements ASTCustomProcessor {

	@Override
	public void process(final ASTElement elem) {
		elem.adoptFollowingSiblings("single-quoted-string", "identifier",
				RPGOpcodes.IDENTIFY_PARAMETERS.getXmlName(), RPGOpcodes.IDENTIFY_A_PARAMETER_LIST.getXmlName());
		elem.setAttribute("original-type", elem.getName());

		final ASTElement target = elem.getFirstChild();
		if (target != null) {
			if (target.testName("single-quoted-string")) {
				// A quoted target keeps only its decoded text with every apostrophe stripped, so a
				// decoded 'PGMA' gives PGMA.
				elem.setAttribute("text", StringUtilities.internalDecode(target.getAttribute("text")).replace("'", ""));
			} else {
				elem.setAttribute("text", target.getAttribute("text"));
			}
			target.removeElementPreserveChildren();
		}

		elem.getChildren(RPGOpcodes.IDENTIFY_PARAMETERS.getXmlName()).renameElement("identifier").wrapElement("parameter");
		elem.renameElement("executable-identifier");
	}

}
