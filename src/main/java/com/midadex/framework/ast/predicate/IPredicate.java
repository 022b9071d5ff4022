package com.midadex.framework.ast.predicate;

import com.midadex.framework.ast.ASTElement;

/**
 * Test that decides which elements ASTList.retain keeps.
 */
public interface IPredicate {

	boolean apply(ASTElement elem, String... names);
}
