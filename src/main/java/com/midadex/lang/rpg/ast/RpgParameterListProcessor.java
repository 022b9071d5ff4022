/*
 * Turns a PLIST element into a transfer-target whose text is its program-id attribute. Each
 * adopted PARM child is renamed to an identifier, takes its result as text and is wrapped in a
 * parameter.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.enums.RPGOpcodes;

public class RpgParameterListProcessor implements ASTCustomProcessor {

	@Override
	public void process(final ASTElement elem) {
		elem.adoptFollowingSiblings(RPGOpcodes.IDENTIFY_PARAMETERS.getXmlName());
		elem.setAttribute("original-type", elem.getName()).
		renameElement("transfer-target").setAttribute("text", elem.getAttribute("program-id")).getChildren().
		renameElement("identifier").
		copyAttribute(RPGName.RESULT.getXmlName(), "text").
		wrapElement("parameter");
		// Adoption stops at the next sibling already named transfer-target, which is what each
		// processed PLIST becomes.
		elem.adoptFollowingSiblingsToStoppers("transfer-target");
	}

}
