/*
 * Rewrites an ADD element in place as an assignment whose left side is the result field and whose
 * right side is a plus node holding two identifiers taken from the element's attributes.
 */
package com.midadex.lang.tpf.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.lang.tpf.enums.TpfName;

/**
 * Process ADD opcode and surrounding parameters.
 */
public class RpgAddProcessor implements ASTCustomProcessor, CoreConstants {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void process(ASTElement elem) {

		// Capture the original name, and replace
		elem.setAttribute("original-name", elem.getName());
		// The original name was captured in the line above because renaming replaces what
		// getName() returns.
		elem.renameElement("eq-assign");

		ASTElement lhs = elem.createAndAppend("lhs");
		ASTElement rhs = elem.createAndAppend("rhs").createAndAppend("plus");

		String factor1 = elem.getAttribute(TpfName.FACTOR_1.getXmlName());
		String factor2 = elem.getAttribute(TpfName.FACTOR_2.getXmlName());
		String result = elem.getAttribute(TpfName.RESULT.getXmlName());
		// A blank factor-1 makes the result its own first addend: factor-2 "B" with result "A"
		// becomes A = A + B.
		if (factor1.trim().isEmpty()) {
			rhs.createAndAppend("identifier").setAttribute("text", result);
		} else {
			rhs.createAndAppend("identifier").setAttribute("text", factor1);
		}
		rhs.createAndAppend("identifier").setAttribute("text", factor2);
		lhs.createAndAppend("identifier").setAttribute("text", result);
	}
}
