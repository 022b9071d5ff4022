package com.midadex.framework.utilities;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;

/**
 * Writes an expression tree in infix form: an element without children is its text; an operator
 * element (its text the operator, or "+" for a plus without text, as RPG's ADD writes it) joins
 * its operands, and an operand that has children is put in brackets, but for the sides of an
 * assignment (lhs, rhs) and a call's arguments (group). An operator with one operand comes before it
 * ("NOT (A = B)"); an element without text (a group such as lhs) or a bracket (left-parens, or an
 * element whose text is "(" as JavaScript's parens) stands for its children, separated by spaces, or
 * by commas where they are groups; an empty bracket is "()". An index or array bracket (an element whose text is "[",
 * as JavaScript's bracket) is its children in "[ ]" ("items [i]"). Comments are left out.
 */
public class BinaryTreeResolver {
	public String resolve(ASTElement elem) {
		final ASTList children = elem.getChildren();
		// Comments are dropped before the children are counted, so a comment never turns a single
		// operand into two.
		children.removeIf(child -> child.testName("comment"));
		if (children.isEmpty()) {
			// A leaf bracket with nothing inside gives "()" or "[]". Any other leaf is its text.
			return elem.getAttribute("text").equals("(") ? "()" : elem.getAttribute("text").equals("[") ? "[]" : elem.getAttribute("text");
		}
		final String operator = operator(elem);
		if (children.size() == 1) {
			// With one operand, a prefix operator such as NOT goes before it. Without an operator,
			// the element is just its child and gets no brackets.
			return operator.isEmpty() ? resolve(children.get(0)) : operator + " " + operand(children.get(0));
		}
		final StringBuilder sb = new StringBuilder();
		for (final ASTElement child : children) {
			if (sb.length() > 0) {
				// Without an operator, children are joined by spaces, except that a group child is
				// preceded by ", ".
				sb.append(operator.isEmpty() ? (child.testName("group") ? ", " : " ") : " " + operator + " ");
			}
			sb.append(operand(child));
		}
		return sb.toString();
	}

	private static String operator(ASTElement elem) {
		final String text = elem.getAttribute("text");
		// Brackets carry no operator. A plus or not without text gets its symbol. Any other
		// element's text is its operator.
		return elem.testName("left-parens") || text.equals("(") || text.equals("[") ? "" : text.isEmpty() && elem.testName("plus") ? "+" : text.isEmpty() && elem.testName("not") ? "NOT" : text;
	}

	private String operand(ASTElement child) {
		// A child with contents is wrapped: "[...]" for a "[" element, otherwise "(...)" unless it
		// is lhs, rhs or group. So "A + (B * C)" keeps its grouping.
		return child.hasChild() && child.getAttribute("text").equals("[") ? "[" + resolve(child) + "]"
				: child.hasChild() && !child.testName("lhs", "rhs", "group") ? "(" + resolve(child) + ")" : resolve(child);
	}
}
