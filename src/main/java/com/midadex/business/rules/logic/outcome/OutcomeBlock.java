package com.midadex.business.rules.logic.outcome;

import com.midadex.framework.ast.ASTList;

/**
 * An outcome: its name and the elements that set it.
 */
public class OutcomeBlock {

	private final String name;

	private final ASTList elements;

	/**
	 * The list is stored as given, not copied, so later changes to it show here.
	 */
	public OutcomeBlock(String name, ASTList elements) {
		this.name = name;
		this.elements = elements;
	}

	public String getName() {
		return name;
	}

	public ASTList getElements() {
		return elements;
	}
}
