package com.midadex.lang.tpf.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.lang.tpf.enums.TpfOpcodes;

/**
 * Update a 'program call' statement as follows:
 * <ul>
 * <li>Change primary element to "executable-identifier" with attributes
 * identifying a program to call.</li>
 * <li>Rename any/all child elements of type "identify-parameters" to
 * "identifier" and wrap each with a "parameter" element.</li>
 * </ul>
 */
public class RpgCallProgramProcessor implements ASTCustomProcessor {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void process(ASTElement elem) {

		/*-
		 * Move the subsequent "Identify Parameters" element into place
		 * as well...
		 */
		elem.adoptFollowingSiblings(new String [] { "single-quoted-string"
				, "identifier"
				, TpfOpcodes.IDENTIFY_PARAMETERS.getXmlName()
				, TpfOpcodes.IDENTIFY_A_PARAMETER_LIST.getXmlName() });
		// Old type is retained
		elem.setAttribute("original-type", elem.getName());
		// Capture the program name and detach any/all child(ren)
		final ASTElement target = elem.getFirstChild(new String [] {});
		// A first child exists ... set program called
		if (null != target) {
			// A quoted name is decoded and stripped of its quotes
			if (target.testName(new String [] { "single-quoted-string" })) {
				// A quoted name is decoded and has all quotes removed, so 'PGM' gives PGM.
				elem.setAttribute("text", StringUtilities.internalDecode(target.getAttribute("text")).replace("'", ""));
			} else {
				// Take the value as the name
				elem.setAttribute("text", target.getAttribute("text"));
			}
			// Detach the program "name" from the AST
			target.removeElementPreserveChildren();
		}
		// Scan the children of this element to the end...
		elem.getChildren(new String [] { TpfOpcodes.IDENTIFY_PARAMETERS.getXmlName() })
		// Then change each of the "identifier" elements as appropriate
		.renameElement("identifier")
		.wrapElement("parameter");
		// The rename is last, so the original-type attribute keeps the opcode name.
		elem.renameElement("executable-identifier");
	}
}
