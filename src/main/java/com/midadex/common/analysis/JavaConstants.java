package com.midadex.common.analysis;

/**
 * Token names and keyword sets of the Java AST.
 */
public interface JavaConstants {

	/**
	 * The tokens of the assignment operators; a declaration with a value sits under one of them.
	 */
	String[] _ASSIGNMENT_OPERATORS = { "eq", "plus-equals", "minus-equals", "multiply-equals", "divide-equals",
			"modula-equals", "and-equals", "or-equals", "shift-left-equals", "shift-right-equals" };

	/**
	 * The keywords that name a type of their own.
	 */
	String[] _PRIMITIVE_TYPES = { "void", "boolean", "byte", "char", "short", "int", "long", "float", "double" };

	/**
	 * Comments count as whitespace here, so passes that remove these tokens also lose the
	 * comments.
	 */
	String[] _WHITESPACE = { "eol", "blank-character", "tab", "lf", "comment", "block-comment" };
}
