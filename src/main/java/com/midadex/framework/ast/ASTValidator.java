package com.midadex.framework.ast;

import java.util.Set;

import com.midadex.framework.enumeration.ValidationMode;
import com.midadex.framework.task.TaskErrorState;

/**
 * Collects the grammar violations of a structured tree: elements that the structure steps marked with an "error"
 * attribute (unbalanced blocks, bad conditions). When validating, any violation makes the task error state invalid.
 */
public class ASTValidator {

	private final ValidationMode mode;
	private final TaskErrorState errorState;

	public ASTValidator(ASTList list, ValidationMode mode, TaskErrorState errorState) {
		this.mode = mode;
		this.errorState = errorState;
	}

	/** Adds a locator of each violation below the element to the set; false when there is one. */
	public boolean validate(ASTElement elem, Set<String> violations) {
		// Only violations this call adds are counted; a locator already in the set adds nothing,
		// so the result can still be true.
		int before = violations.size();
		for (ASTElement item : elem.getDescendantsOrSelf())
			if (item.hasAttribute("error"))
				violations.add(item.getAttribute("error") + ": " + item.getElementLocator());
		// Other modes only collect violations and leave the error state untouched.
		if (violations.size() > before && mode == ValidationMode.VALIDATING)
			errorState.setInvalid();
		return violations.size() == before;
	}
}
