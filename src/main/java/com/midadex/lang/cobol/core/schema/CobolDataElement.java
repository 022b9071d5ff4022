/*
 * Adapts COBOL data-definition AST elements to the general data-element model by reading fixed
 * child paths under "definition". Those paths give the identifier or filler for the name,
 * picture-format for the type, plus value, occurs count, indexed-by and redefines. The level
 * number comes from the element's "text" attribute, which feeds both the display name and the
 * rank. Descriptions and lengths are derived from the picture as expanded by
 * CobolUtils.convertPicture.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.schema.GeneralDataElement;
import com.midadex.lang.cobol.core.ast.CobolUtils;

public class CobolDataElement extends GeneralDataElement {

	public CobolDataElement(ASTElement elem) {
		super(elem);
	}

	@Override
	public String getDisplayName(ASTElement elem) {
		// With level "05", name CUST-NAME and picture X(10) the result is "05 CUST-NAME X(10)";
		// with no picture it is "05 CUST-NAME". A missing name is concatenated as "null" here,
		// unlike in getFieldName.
		String dataType = getDataType(elem);
		String level = elem.getAttribute("text");
		if (dataType != null) {
			return level + " " + getElementVarName(elem) + " " + dataType;
		} else {
			return level + " " + getElementVarName(elem);
		}
	}

	@Override
	public String getFieldName(ASTElement elem) {

		String name = getElementVarName(elem);
		// "EMPTY" stands in when neither a filler nor an identifier text is found.
		if (name == null) {
			return "EMPTY";
		} else {
			return name;
		}
	}

	@Override
	public String getElementVarName(ASTElement elem) {

		String name = null;

		// A filler child takes precedence, so its text is used even if an identifier is also
		// present.
		if (elem.hasChild("filler")) {
			name = elem.getFirstDescendantTextByPath("definition", "filler");
		} else {
			name = elem.getFirstDescendantTextByPath("definition", "identifier");
		}
		return name;
	}

	@Override
	public GeneralDataElement getDataElement(ASTElement elem) {
		// Child elements are wrapped in this same class, so nested definitions keep the COBOL
		// interpretation.
		return new CobolDataElement(elem);
	}

	@Override
	public String getDataType(ASTElement elem) {
		return elem.getFirstDescendantTextByPath("definition", "picture", "picture-format");
	}

	@Override
	public String getInitialValue(ASTElement elem) {
		return elem.getFirstDescendantTextByPath("definition", "value", "*");
	}

	@Override
	public String getDescription(ASTElement elem) {
		String picture = elem.getFirstDescendantTextByPath("definition", "picture", "picture-format");
		String expandedPicture = CobolUtils.convertPicture(picture);
		// The result is null when the element has no picture clause.
		if (picture != null) {
			return picture + " EXPANDS TO " + expandedPicture;
		}
		return null;
	}

	@Override
	public Integer getRank(ASTElement elem) {
		return elem.getIntegerAttribute("text");
	}

	@Override
	public Integer getDataLength(ASTElement elem) {
		String picture = elem.getFirstDescendantTextByPath("definition", "picture", "picture-format");
		String expandedPicture = CobolUtils.convertPicture(picture);
		// The length is the character count of the expanded picture; an expansion of five
		// characters gives 5. It is null when there is no expansion.
		if (expandedPicture != null) {
			return expandedPicture.length();
		}
		return null;
	}

	@Override
	public String getIndexName(ASTElement elem) {
		return elem.getFirstDescendantTextByPath("definition", "occurs", "indexed-by", "identifier");
	}

	@Override
	public Integer getOccurs(ASTElement elem) {
		// Returns the integer text of definition/occurs/times/number, or null when there is no
		// occurs count.
		ASTElement number = elem.getFirstDescendantByPath("definition", "occurs", "times", "number");
		if (number != null) {
			return number.getIntegerAttribute("text");
		}
		return null;
	}

	@Override
	public String getOverlay(ASTElement elem) {
		return elem.getFirstDescendantTextByPath("definition", "redefines", "identifier");
	}
}
