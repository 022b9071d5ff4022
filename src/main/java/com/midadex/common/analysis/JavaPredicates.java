package com.midadex.common.analysis;

import com.midadex.framework.ast.predicate.IPredicate;

import java.util.Arrays;

/**
 * Predicates over the elements of a Java AST.
 */
public class JavaPredicates implements JavaConstants {

	/** the element's text is one of the names */
	public IPredicate hasTextValue() {
		// The text must equal one of the names exactly, including case.
		return (elem, names) -> Arrays.asList(names).contains(elem.getAttribute("text"));
	}

	/** the element directly follows one of the named elements */
	public IPredicate hasPreviousNamedElement() {
		return (elem, names) -> elem.hasPrevious(names);
	}
}
