package com.midadex.framework.ast.utils;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;

/**
 * Checks of condition trees.
 */
public class ConditionUtils {

	private ConditionUtils() {
	}

	/** Marks in error each condition of the list that does not hold exactly one expression. */
	public static void verifyConditionStructure(ASTList list) {
		for (ASTElement condition : list.retain("condition"))
			if (condition.getChildren().size() != 1)
				condition.setAttribute("error", "condition holds " + condition.getChildren().size() + " expressions");
	}
}
