/*
 * Sorts an AST element into instruction, loop or unknown by the element's name.
 */
package com.midadex.lang.cobol.core.enumeration;

import com.midadex.framework.ast.ASTElement;

public enum StatementType {

	INSTRUCTION, LOOP, UNKNOWN;

	/**
	 * Leading identifier elements are skipped by recursing on the next sibling. For example,
	 * identifier followed by move gives INSTRUCTION, while a trailing identifier with no next
	 * sibling gives UNKNOWN. The element and its name must be non-null, since switching on a null
	 * string throws.
	 */
	public static StatementType getStatementType(ASTElement next) {

		switch (next.getName()) {
		case "varying":
		case "until":
			return StatementType.LOOP;

		case "identifier":
			ASTElement following = next.getNext();
			if (following != null) {
				return getStatementType(following);
			} else {
				return UNKNOWN;
			}
		case "call":
		case "cancel":
		case "close":
		case "compute":
		case "continue":
		case "delete":
		case "display":
		case "divide":
		case "entry":
		case "evaluate":
		case "exit":
		case "exit-program":
		case "goto":
		case "goback":
		case "if":
		case "initialize":
		case "inspect":
		case "merge":
		case "move":
		case "multiply":
		case "open":
		case "perform":
		case "read":
		case "release":
		case "return":
		case "rewrite":
		case "search":
		case "set":
		case "sort":
		case "start":
		case "stop":
		case "string":
		case "subtract":
		case "unstring":
		case "write":
			return StatementType.INSTRUCTION;
		default:
			return StatementType.UNKNOWN;
		}
	}

}
