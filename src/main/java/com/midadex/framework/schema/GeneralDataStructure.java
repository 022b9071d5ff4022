package com.midadex.framework.schema;

import com.midadex.framework.ast.ASTElement;

/**
 * A top level data structure of a program's AST; the language part says how its items and its
 * section are read.
 */
public abstract class GeneralDataStructure {
	private final ASTElement root;

	public GeneralDataStructure(ASTElement root) {
		this.root = root;
	}

	/**
	 * The item to read is passed in, so the returned reader may serve any element handed to it.
	 */
	public abstract GeneralDataElement getDataElement(ASTElement elem);

	public abstract String getSectionName(ASTElement elem);
}
