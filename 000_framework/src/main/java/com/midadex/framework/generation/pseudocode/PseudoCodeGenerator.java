package com.midadex.framework.generation.pseudocode;

/**
 * The wording of pseudo code: how each kind of statement is written.
 */
public class PseudoCodeGenerator {
	public String getIf(String condition) {
		return "IF " + condition + " THEN";
	}

	public String getElse() {
		return "ELSE";
	}

	public String getEndIf() {
		return "END-IF";
	}

	public String getWhile(String condition) {
		return "WHILE " + condition;
	}

	public String getUntil(String condition) {
		return "UNTIL " + condition;
	}

	public String getEndLoop() {
		return "END-LOOP";
	}

	public String getSelect() {
		return "SELECT";
	}

	public String getWhen(String condition) {
		return "WHEN " + condition;
	}

	public String getOtherwise() {
		return "OTHERWISE";
	}

	public String getEndSelect() {
		return "END-SELECT";
	}

	public String getAssign(String lhs, String rhs) {
		return "SET " + lhs + " TO " + rhs;
	}

	public String getCall(String target) {
		return "PERFORM " + target;
	}

	public String getGoto(String target) {
		return "GO TO " + target;
	}

	public String getReturn() {
		return "RETURN";
	}
}
