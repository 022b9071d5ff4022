package com.midadex.framework.constants;

/**
 * Names shared by all parts: parameter keys, attribute and element names.
 */
public interface CoreConstants {

	enum ThreadModel {
		SINGLE_THREAD,
		MULTI_THREAD
	}

	enum SingleMultiple {
		SINGLE,
		MULTIPLE
	}

	enum DynamicStatic {
		DYNAMIC,
		STATIC
	}

	/**
	 * Parameter keys are lower case with hyphens, like the names of StandAloneEnum.
	 */
	String ROOT = "root";
	String PROJECT_ROOT = "project-root";
	String PARAMETER_DETAIL_RESULTS = "detail-results";
	String PARAMETER_EXTERNAL_TARGET = "parameter-external-target";

	/**
	 * Element names of the symbol tokens and parentheses; they keep their names when an AST is rescoped (a dot
	 * takes the scope's prefix: the SQL readers take a qualified host variable as sql-dot).
	 */
	String[] _SYMBOLS = { "ampersand", "asterisk", "exponentiation", "at-sign", "bang", "caret", "colon", "semicolon",
			"comma", "slash", "dollar", "dquote", "left-parens", "left-bracket", "eq", "gt", "hash", "implies", "lt", "minus",
			"ne", "pct", "pipe", "plus", "squote", "question", "tilde", "underscore", "body", "end-body", "blank-character" };

	/**
	 * Assignments: the elements whose "lhs" child receives a value.
	 */
	String[] _ASSIGNMENT_EXPRESSIONS = { "eq-assign", "add", "sub", "mult", "div" };

	/**
	 * Special registers and CICS fields that a COBOL program uses without declaring them.
	 */
	String[] INTERNAL_VARIABLES = { "RETURN-CODE", "SORT-RETURN", "TALLY", "WHEN-COMPILED", "SQLCODE", "SQLCA",
			"SQLSTATE", "DFHCOMMAREA", "DFHEIBLK", "EIBCALEN", "EIBAID", "EIBTRNID", "EIBRESP", "EIBRESP2", "EIBDATE",
			"EIBTIME", "EIBTRMID" };
}
