package com.midadex.lang.tpf.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.tpf.enums.TpfOpcodes;

/**
 * Process <CODE>identify-parameters</CODE> and <CODE>identify-a-parameter-list</CODE> sequences.
 */
public class RpgParameterListProcessor implements ASTCustomProcessor {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void process(final ASTElement elem) {
		
		// Infuse following "identify parameters" elements
		elem.adoptFollowingSiblings(new String [] { TpfOpcodes.IDENTIFY_PARAMETERS.getXmlName() });

		// The program-id attribute is set before this processor runs, so it must be read before
		// children are processed.
		elem
				// Capture the original name, and replace
				.setAttribute("original-type", elem.getName())
				// Rename the element to "transfer-target" for handlers
 				.renameElement("transfer-target")
				// ... has an attribute called "program-id" defined when statement
				// was captured... use it as the text
				.setAttribute("text", elem.getAttribute("program-id"))
				// Get and process children
				.getChildren(new String [] {})
				// Identifiers are distinctive
				.renameElement("identifier")
				// empty result is still valid
				.copyAttribute(TpfName.RESULT.getXmlName(), "text")
				// each "elements" must be embedded as parameters here
				.wrapElement("parameter");
		// The "next sibling" elements up to "transfer-target" must be absorbed from here
		elem.adoptFollowingSiblingsToStoppers(new String[] { "transfer-target" });
	}

}
