package com.midadex.lang.tpf.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.tpf.enums.TpfOpcodes;

/**
 * Take an instance of 'define a composite key' and make it a usable statement.
 */
public class RpgDefineCompositeKeyProcessor implements ASTCustomProcessor {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void process(ASTElement elem) {
		
		// Move the subsequent "parts of a key" elements into place as well
		elem.adoptFollowingSiblings(new String [] { TpfOpcodes.DEFINE_PARTS_OF_A_KEY.getXmlName() });
		
		// Capture the original name, and replace
		elem.setAttribute("original-type", elem.getName());
		
		// Treat as an "executable identifier" without any of the conversion complexity which goes with it ...
		// .... all that matters is that this is an "executable-identifier" reference.
		elem
			.renameElement("executable-identifier")
			.setAttribute("text", TpfOpcodes.DEFINE_PARTS_OF_A_KEY.getProgramName())
			// Scan the freshly-minted children
			.getChildren(new String [] {})
			// And set the name from the "Result" as a "parameter" for the above
			.copyAttribute(TpfName.RESULT.getXmlName(), "text")
			.renameElement("identifier")
			.wrapElement("parameter");

		// Convert this statement into an assignment whose target comes from "factor-1"
		elem.wrap("rhs")
			.wrap("eq-assign")
			.createAndAppend("lhs")
			.createAndAppend("identifier")
			.setAttribute("text", elem.getAttribute(TpfName.FACTOR_1.getXmlName()));
	}

}
