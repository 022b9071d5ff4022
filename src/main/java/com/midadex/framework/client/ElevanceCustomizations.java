package com.midadex.framework.client;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;

/**
 * Customizations of this client's programs: exit paragraphs ("...-EXIT") are not labels of their
 * own; their statements stay in the paragraph before them.
 */
public class ElevanceCustomizations implements ClientCustomizations {

	@Override
	public void supressLabel(ASTList initialList) {
		// Matched in any case, so "2000-exit" counts too; the label element goes, its children
		// stay where they are.
		for (ASTElement label : initialList.retain("label")) {
			if (label.getAttribute("text").toUpperCase().endsWith("-EXIT")) {
				label.removeElementPreserveChildren();
			}
		}
	}
}
