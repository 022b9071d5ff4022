package com.midadex.framework.utilities;

import com.midadex.framework.ast.ASTElement;

/**
 * Writes an expression tree in infix form: an element without children is its text; an operator
 * element (its text the operator) joins its operands, and an operand that is itself an operator
 * is put in brackets. An operator with one operand comes before it ("NOT (A = B)"); an element
 * without text (a group such as lhs) or a bracket (left-parens) stands for its children, separated by spaces.
 */
public class BinaryTreeResolver {
	public String resolve(ASTElement elem) {
		if (!elem.hasChild()) {
			return elem.getAttribute("text");
		}
		final String operator = elem.testName("left-parens") ? "" : elem.getAttribute("text");
		final StringBuilder sb = new StringBuilder();
		ASTElement child = elem.getFirstChild();
		if (child.getNext() == null) {
			return operator.isEmpty() ? resolve(child) : operator + " " + operand(child);
		}
		for (; child != null; child = child.getNext()) {
			if (sb.length() > 0) {
				sb.append(operator.isEmpty() ? " " : " " + operator + " ");
			}
			sb.append(operand(child));
		}
		return sb.toString();
	}

	private String operand(ASTElement child) {
		return child.hasChild() ? "(" + resolve(child) + ")" : resolve(child);
	}
}
