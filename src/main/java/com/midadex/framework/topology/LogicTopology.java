package com.midadex.framework.topology;

import java.util.Set;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;

/**
 * Tells from the logic tree whether control passes from an element to the one after it.
 */
public class LogicTopology {
	/**
	 * A name in both sets counts as a terminator, because terminators are tested first.
	 */
	private final Set<String> branches;
	private final Set<String> terminators;

	public LogicTopology(FallThroughTest test) {
		this.branches = test.getBranches();
		this.terminators = test.getTerminators();
	}

	/**
	 * A terminator never falls through; a branch falls through when it is empty or its last child
	 * does; any other element does.
	 */
	public boolean isFallThrough(ASTElement elem) {
		// No element counts as falling through.
		if (elem == null) {
			return true;
		}
		if (elem.testName(terminators)) {
			return false;
		}
		if (elem.testName(branches)) {
			final ASTList children = elem.getChildren();
			if (children.isEmpty()) {
				return true;
			}
			// Only the last child decides, so a branch that ends in a terminator does not fall
			// through, whatever comes before it.
			return isFallThrough(children.get(children.size() - 1));
		}
		return true;
	}
}
