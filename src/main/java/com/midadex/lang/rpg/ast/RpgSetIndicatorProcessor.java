/*
 * Expands a SETON or SETOFF element into one eq-assign per filled resulting-indicator slot
 * (equals, low, high). Each assignment sets its indicator to *ON or *OFF, and the assignments then
 * replace the element.
 */
package com.midadex.lang.rpg.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.enums.RPGOpcodes;

public class RpgSetIndicatorProcessor implements ASTCustomProcessor {

	@Override
	public void process(final ASTElement elem) {
		elem.setAttribute("original-type", elem.getName());
		final String opcode = elem.getAttribute(RPGName.OPCODE.getXmlName());
		final String assignment;
		// Only an exact SETON opcode gives *ON; any other opcode, SETOFF and SETOF included, gives
		// *OFF.
		if (RPGOpcodes.SET_INDICATOR_ON.getName().contains(opcode)) {
			assignment = "*ON";
		} else {
			assignment = "*OFF";
		}
		boolean processed = false;
		for (final String name : new String[] {elem.getAttribute(RPGName.RESULTING_INDICATOR_EQUALS.getXmlName()),
				elem.getAttribute(RPGName.RESULTING_INDICATOR_LOW.getXmlName()),
				elem.getAttribute(RPGName.RESULTING_INDICATOR_HIGH.getXmlName())	}) {
			// Blank slots are skipped, so with slots 50 and 60 filled under SETON, two assignments
			// result: 50 = *ON and 60 = *ON.
			if (!name.trim().isEmpty()) {
				processed = true;
				elem.createAndAppend("eq-assign").copyAttributesTo(elem).
					createAndAppend("lhs").
					createAndAppend("identifier").setAttribute("text", name).
					getFirstAncestor("eq-assign").
					createAndAppend("rhs").
					createAndAppend("identifier").setAttribute("text", assignment);
			}
		}
		// If no slot was filled, the element stays in place with only original-type added.
		if (processed) {
			elem.removeElementPreserveChildren();
		}
	}

}
