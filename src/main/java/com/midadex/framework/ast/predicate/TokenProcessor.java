package com.midadex.framework.ast.predicate;

import com.midadex.framework.ast.ASTList;

/**
 * Rewrites a list of tokens; returns the list to go on with.
 */
public interface TokenProcessor {

	ASTList process(ASTList list);
}
