package com.midadex.framework.schema;

import com.midadex.framework.ast.ASTElement;

/**
 * One item of a data structure in a program's AST; the language part reads its name, type,
 * length, initial value, occurrences and the item it overlays.
 */
public abstract class GeneralDataElement {
	private final ASTElement elem;

	public GeneralDataElement(ASTElement elem) {
		this.elem = elem;
	}

	/**
	 * Each reader takes the element it reads as an argument, so one instance can answer for any
	 * element, not only the one it was built with.
	 */
	public abstract String getDisplayName(ASTElement elem);

	public abstract String getFieldName(ASTElement elem);

	public abstract String getElementVarName(ASTElement elem);

	public abstract GeneralDataElement getDataElement(ASTElement elem);

	public abstract String getDataType(ASTElement elem);

	public abstract String getInitialValue(ASTElement elem);

	public abstract String getDescription(ASTElement elem);

	public abstract Integer getRank(ASTElement elem);

	public abstract Integer getDataLength(ASTElement elem);

	public abstract String getIndexName(ASTElement elem);

	public abstract Integer getOccurs(ASTElement elem);

	public abstract String getOverlay(ASTElement elem);
}
