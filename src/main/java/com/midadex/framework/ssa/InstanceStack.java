package com.midadex.framework.ssa;

import com.midadex.framework.ast.ASTElement;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The assignment targets seen so far on one walk, most recent on top: an identifier the stack
 * knows by its text takes the "ssa" name of the latest instance of that text.
 */
public class InstanceStack {
	private final Deque<ASTElement> instances = new ArrayDeque<ASTElement>();

	/** Pushes the instance; an earlier instance of the same text leaves the stack, so one stands per name. */
	public void pushSingleInstance(ASTElement instance) {
		// Matching is by "text" only. Dropping the earlier instance keeps one entry per text, so
		// find can stop at the first match.
		ASTElement previous = find(instance);
		if (previous != null) {
			instances.remove(previous);
		}
		instances.push(instance);
	}

	public boolean hasInstance(ASTElement elem) {
		return find(elem) != null;
	}

	/** The "ssa" name of the latest instance of the element's text, or "" when the stack holds none. */
	public String getSSAName(ASTElement elem) {
		ASTElement instance = find(elem);
		return instance == null ? "" : instance.getAttribute("ssa");
	}

	private ASTElement find(ASTElement elem) {
		// Only identifier elements are looked up. Any other element is never found.
		if (elem.testName("identifier")) {
			String name = elem.getAttribute("text");
			// push adds at the head and iteration starts there, so the latest instance of a text
			// comes first.
			for (ASTElement instance : instances) {
				if (instance.getAttribute("text").equals(name)) {
					return instance;
				}
			}
		}
		return null;
	}
}
