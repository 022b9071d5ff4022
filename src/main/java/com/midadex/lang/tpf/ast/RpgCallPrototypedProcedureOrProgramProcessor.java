package com.midadex.lang.tpf.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;

/**
 * Invoke a PROTOTYPED procedure or program.
 * <P>
 * The following siblings are adopted, a leading identifier becomes the called
 * name, and the parenthesized arguments become "parameter" elements (split at
 * each colon).
 */
public class RpgCallPrototypedProcedureOrProgramProcessor implements ASTCustomProcessor {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void process(ASTElement elem) {
		
		// "Reset" and make sure all of the next items are updated as children
		elem.adoptFollowingSiblings(new String [] {});
		// Capture the original name, and replace
		elem.setAttribute("original-type", elem.getName());
		// Called "procedure or program"
		final ASTElement target = elem.getFirstChild(new String [] {});
		// Only a leading identifier names the target; otherwise "text" is left unset.
		if (null != target && target.testName(new String [] { "identifier" })) {
				elem.setAttribute("text", target.getAttribute("text"));
				// Detach the program "name" from the AST
				target.removeElementPreserveChildren();
		} 
		
		final ASTElement parameters = elem.getFirstChild(new String [] { "left-parens" });
		// A call without parentheses has no parameters to convert
		if (null != parameters && parameters.hasChild(new String [] { "colon" })) {
			// Each colon becomes a parameter that adopts the argument after it; the first argument
			// precedes any colon, so it is wrapped separately.
			parameters
				.getChildren(new String [] { "colon" })
				.renameElement("parameter")
				.adoptFollowingSibling(new String [] { })
				;
			parameters
				.getFirstChild(new String [] {})
				.wrap("parameter");
			parameters
				.removeElementPreserveChildren()
				;
		} else if (null != parameters) {
			// Without colons the whole parenthesized group is one parameter.
			parameters
				.renameElement("parameter")
				;
		} 
		
		elem.renameElement("executable-identifier");
	}
}
