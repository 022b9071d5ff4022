/*
 * Checks that the alternatives of each choice inside a complexType carrying vi:field-access all
 * report the same vi:physical-total-size. The first mismatch in each choice is logged together
 * with the choice and its children. The document is not changed and is then written out formatted.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.encoding.EbcdicUtilities;
import com.midadex.framework.vertex.Graph;

import java.io.PrintWriter;

public class XMLSchemaVerifier implements CoreConstants {

	ASTDocument _xsd;
	Graph _graph;
	EbcdicUtilities _ebcdicUtilities = new EbcdicUtilities();

	public XMLSchemaVerifier(ASTDocument dom, Graph graphParam) {
		_xsd = dom;
		_graph = graphParam;
	}// constructor

	public void verify(PrintWriter out, String fName) {

		validate(_xsd);

		_xsd.saveFormattedDom(out);

	}// verify

	/**
	 * validate
	 * 
	 * @param xsd
	 */
	private void validate(ASTDocument xsd) {
		ASTElement xsComplexType = null;

		for (ASTElement elem : xsd.getDescendantsOrSelf(new String[] {
				"choice", })) {

			// Only the first complexType ancestor is consulted; choices under a complexType
			// without vi:field-access are not checked.
			xsComplexType = elem.getFirstAncestor(new String[] {
					"complexType",
			});

			if (xsComplexType != null) {
				if (xsComplexType.hasAttribute("vi:field-access")) {
					validateChoice(elem);
				}// if
			}// if
		}// for
	}// validate

	/**
	 * validateChoice
	 * 
	 * @param elem
	 */
	private void validateChoice(ASTElement elem) {
		String size = "";

		for (ASTElement child : elem.getChildren(new String[] {
				"sequence", "element", })) {
			// The reference size is taken from the first child that has a non-empty value, so
			// children before it with no size are skipped rather than reported.
			if (size.length() == 0) {
				size = child.getAttribute("vi:physical-total-size");
			} else {
				if (!size.equals(child.getAttribute("vi:physical-total-size"))) {
					CoreLogger.info("validateChoice/Size mismatch : : " + size
							+ " --> "
							+ child.getAttribute("vi:physical-total-size"));
					CoreLogger.info(elem.toString());
					for (ASTElement child2 : elem.getChildren(new String[] {
							"sequence", "element", })) {
						CoreLogger.info("    " + child2.toString());
					}// for
					CoreLogger.info("</choice>");
					CoreLogger.info("--");
					// Only the first mismatch per choice is reported, after the whole choice has
					// been dumped.
					break;
				}// if
			}// if
		}// for

	}// validateChoice

}// XMLSchemaVerifier
