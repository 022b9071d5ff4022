package com.midadex.framework.ast;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Numbers elements in the order they are first asked for; the same element keeps its number.
 */
public class NumericIdGenerator {

	private final Map<ASTElement, Integer> ids = new IdentityHashMap<>();

	public int getId(ASTElement elem) {
		// Matching is by identity. The size is read before the insert, so numbers run 1, 2, 3.
		return ids.computeIfAbsent(elem, e -> ids.size() + 1);
	}
}
