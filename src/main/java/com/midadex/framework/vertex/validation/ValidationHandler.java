package com.midadex.framework.vertex.validation;

import com.midadex.framework.ast.ASTElement;

/** Told of each element that breaks a structure rule. */
public interface ValidationHandler
{
	/**
	 * The element is all that is handed over; no rule or message goes with it.
	 */
	void reportViolation(ASTElement elem);
}
