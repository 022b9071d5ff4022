package com.midadex.common.analysis;

/**
 * Predicates over the elements of a Java AST.
 */
public class JavaPredicates implements JavaConstants {

}
