/*
 * Supplies the COBOL-specific parts of a general data structure: children are wrapped as
 * CobolDataElement, and the section name is read from the enclosing section.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.schema.GeneralDataElement;
import com.midadex.framework.schema.GeneralDataStructure;

public class CobolDataStructure extends GeneralDataStructure {

	public CobolDataStructure(ASTElement elem) {
		super(elem);
	}

	@Override
	public GeneralDataElement getDataElement(ASTElement elem) {
		return new CobolDataElement(elem);
	}

	@Override
	public String getSectionName(ASTElement elem) {
		ASTElement section = elem.getParent("section");
		if (section != null) {
			// Upper-cases the section text; the result is null when no section parent is found.
			return section.getAttribute("text").toUpperCase();
		}
		return null;
	}
}
