package com.midadex.framework.generation.pseudocode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.utilities.StringUtilities;

/**
 * Writes the statements of an AST as pseudo code, one statement a line, nested blocks indented.
 * The wording of each kind of statement can be changed by a subclass; a null wording writes no line.
 */
public class PseudoCodeGenerator {
	/**
	 * One step of indentation for each level of nesting.
	 */
	private static final String _INDENT_ = "    ";

	public String getMethod(String name) {
		return name + ":";
	}

	public String getIf(String condition) {
		return "IF " + condition + " THEN";
	}

	public String getElse() {
		return "ELSE";
	}

	public String getElseIf(String condition) {
		return "ELSE IF " + condition + " THEN";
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

	/** A loop by its header (JavaScript's "(init; condition; step)", SAS's "i = 1 to n"). */
	public String getFor(String header) {
		return "FOR " + header;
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

	/** STOP RUN, GOBACK, EXIT PROGRAM: the statement's own text. */
	public String getExit(String text) {
		return text;
	}

	public String getReturn() {
		return "RETURN";
	}

	public String getBreak() {
		return "BREAK";
	}

	/** A comment line, written before the statement it belongs to. */
	public String getComment(String comment) {
		return "* " + comment;
	}

	/** The comment of a statement, or null; none by default. */
	protected String getStatementComment(ASTElement elem) {
		return null;
	}

	/**
	 * Adds the lines of the element. Methods (label, transfer-target, define-subroutine, function) open a
	 * block named by their text (a define-subroutine or function by its first child); texts of conditions and
	 * operands come from textOf.
	 */
	public void walk(ASTElement elem, String indent, List<String> lines, Function<ASTElement, String> textOf) {
		final String inner = indent + _INDENT_;
		final String comment = getStatementComment(elem);
		// A blank comment writes no line. A comment is written at the statement's own indent.
		if (comment != null && !comment.trim().isEmpty()) {
			add(lines, indent, getComment(comment.trim()));
		}
		if (elem.testName("label", "transfer-target", "define-subroutine", "function")) {
			// A define-subroutine or function is always named by its first child, even when it has
			// a text attribute.
			add(lines, indent, getMethod(elem.hasAttribute("text") && !elem.testName("define-subroutine", "function") ? elem.getAttribute("text") : elem.getFirstChildText()));
			walkChildren(elem, inner, lines, textOf);
		} else if (elem.testName("if")) {
			add(lines, indent, getIf(condition(elem, textOf)));
			// An if without a "then" writes its header and END-IF only, since walkChildren skips
			// null.
			walkChildren(elem.getFirstChild("then"), inner, lines, textOf);
			for (final ASTElement elseIf : elem.getChildren("else-if")) {
				add(lines, indent, getElseIf(condition(elseIf, textOf)));
				walkChildren(elseIf.getFirstChild("then"), inner, lines, textOf);
			}
			final ASTElement elseElem = elem.getFirstChild("else");
			if (elseElem != null) {
				add(lines, indent, getElse());
				walkChildren(elseElem, inner, lines, textOf);
			}
			add(lines, indent, getEndIf());
		} else if (elem.testName("while", "do", "until", "do-while")) {
			// while, do and do-while are all written as WHILE; every loop ends with END-LOOP.
			add(lines, indent, elem.testName("until") ? getUntil(condition(elem, textOf)) : getWhile(condition(elem, textOf)));
			walkChildren(elem, inner, lines, textOf);
			add(lines, indent, getEndLoop());
		} else if (elem.testName("for") && elem.hasChild()) {
			// the first child and the single tokens after it are the loop's header (UniBasic's I = 1 TO 10), the others
			// its statements
			final StringBuilder header = new StringBuilder(textOf.apply(elem.getFirstChild()));
			ASTElement child = elem.getFirstChild().getNext();
			// The header stops at the first child that has children or is an instruction.
			// UniBasic's I = 1 TO 10 becomes "FOR I = 1 TO 10".
			for (; child != null && !child.hasChild() && !child.isInstruction(); child = child.getNext()) {
				header.append(' ').append(textOf.apply(child));
			}
			add(lines, indent, getFor(header.toString()));
			// The statements go on from where the header stopped.
			for (; child != null; child = child.getNext()) {
				walk(child, inner, lines, textOf);
			}
			add(lines, indent, getEndLoop());
		} else if (elem.testName("evaluate", "select")) {
			add(lines, indent, getSelect());
			for (final ASTElement branch : elem.getChildren("when", "otherwise")) {
				// Branch lines go one level in and their statements two levels in.
				add(lines, inner, branch.testName("when") ? getWhen(condition(branch, textOf)) : getOtherwise());
				walkChildren(branch, inner + _INDENT_, lines, textOf);
			}
			add(lines, indent, getEndSelect());
		} else if (elem.testName("eq-assign", "compute", "plus-equals", "minus-equals", "multiply-equals", "divide-equals")) {
			final String lhs = operands(elem.getFirstChild("lhs"), textOf);
			final String rhs = operands(elem.getFirstChild("rhs"), textOf);
			// The index is -1 for eq-assign and 0 for compute, and both write rhs alone. Indexes 1
			// to 4 pick + - * /, so plus-equals on X and 1 gives "SET X TO X + 1".
			final int op = Arrays.asList("compute", "plus-equals", "minus-equals", "multiply-equals", "divide-equals").indexOf(elem.getName());
			add(lines, indent, getAssign(lhs, op <= 0 ? rhs : lhs + " " + "+-*/".charAt(op - 1) + " " + rhs));
		} else if (elem.testName("executable-identifier")) {
			walkCall(elem, indent, lines, textOf);
		} else if (elem.testName("identifier") && elem.hasChild("parens") || elem.testName("dot") && elem.hasChild() && elem.getLastChild().hasChild("parens")) {
			// a JavaScript call standing as a statement: a name (or the last name of a dotted one) holding its parens
			add(lines, indent, getCall(textOf.apply(elem)));
		} else if (elem.testName("exit-program")) {
			add(lines, indent, getExit(elem.getAttribute("text")));
		} else if (elem.testName("goto")) {
			// The target is the first child's text, or else the goto's own text attribute.
			add(lines, indent, getGoto(elem.hasChild() ? textOf.apply(elem.getFirstChild()) : elem.getAttribute("text")));
		} else if (elem.testName("return")) {
			add(lines, indent, elem.hasChild() ? getReturn() + " " + operands(elem, textOf) : getReturn());
		} else if (elem.testName("break")) {
			add(lines, indent, getBreak());
		} else if (elem.testName("read", "write", "perform", "switch", "case", "when", "none", "ignore") || elem.testName("call") && !elem.hasChild("executable-identifier")) {
			walkStatement(elem, indent, lines, textOf);
		} else if (!elem.testName("condition")) {
			walkChildren(elem, indent, lines, textOf);
		}
	}

	/**
	 * A call with its operands: a statement named by its own verb (OPEN, DISPLAY, READ...) and a CALL are written as
	 * they are, any other (a PERFORM) by getCall; a clause that holds statements (AT END, NOT AT END...) follows as a
	 * block.
	 */
	private void walkCall(ASTElement elem, String indent, List<String> lines, Function<ASTElement, String> textOf) {
		final String verb = elem.getAttribute("original-name");
		final StringBuilder sb = new StringBuilder(StringUtilities.internalDecode(elem.getAttribute("text")));
		final List<ASTElement> clauses = new ArrayList<>();
		for (final ASTElement param : elem.getChildren()) {
			final ASTElement clause = param.testName("parameter") ? param.getFirstChild() : param;
			// A parameter whose clause holds statements is not put on the call's line; it is
			// written after it as a block.
			if (clause != null && clause.getChildren().stream().anyMatch(ASTElement::isInstruction)) {
				clauses.add(clause);
			} else if (!param.testName("parameter")) {
				// an empty bracket (a call without arguments) adds nothing
				sb.append(param.hasChild() || !param.getAttribute("text").equals("(") ? " " + textOf.apply(param) : "");
			} else {
				final String prefix = param.hasAttribute("type") ? param.getAttribute("type") : param.getAttribute("original-name");
				// A type or name of "file", or an empty one, adds no prefix; any other prefix is
				// upper-cased.
				sb.append(prefix.isEmpty() || prefix.equals("file") ? "" : " " + prefix.toUpperCase()).append(' ').append(operands(param, textOf));
			}
		}
		final String text = sb.toString();
		// When the text equals the verb, ignoring case, the line is written as built. A verb of
		// "call" gets "CALL " before it, and any other verb goes through getCall.
		add(lines, indent, elem.getAttribute("text").equalsIgnoreCase(verb) ? text : verb.equals("call") ? "CALL " + text : getCall(text));
		for (final ASTElement clause : clauses) {
			// The clause's own text goes one level in and its statements two levels in.
			add(lines, indent + _INDENT_, StringUtilities.internalDecode(clause.getAttribute("text")));
			walkChildren(clause, indent + _INDENT_ + _INDENT_, lines, textOf);
		}
	}

	/**
	 * A statement by its own verb that is no call (Natural's READ, WRITE, PERFORM, DECIDE and its VALUE and WHEN
	 * branches), or a call of a program by its name (EGL's call "PGM" (args); a call holding the name it calls, as
	 * UniBasic's, is written by that name): its text and leading operands, then the statements it holds (under a
	 * "then" too) as a block.
	 */
	private void walkStatement(ASTElement elem, String indent, List<String> lines, Function<ASTElement, String> textOf) {
		final StringBuilder sb = new StringBuilder(StringUtilities.internalDecode(elem.getAttribute("text")));
		ASTElement child = elem.getFirstChild();
		// Leading operands end at a "then" or at the first child holding an instruction at any
		// depth. Empty texts add no space.
		for (; child != null && !child.testName("then") && child.getDescendantsOrSelf().stream().noneMatch(ASTElement::isInstruction); child = child.getNext()) {
			final String text = textOf.apply(child);
			sb.append(text.isEmpty() ? "" : " " + text);
		}
		add(lines, indent, sb.toString());
		// The rest go one level in. A "then" writes no line of its own, so its statements appear
		// at that same depth.
		for (; child != null; child = child.getNext()) {
			walk(child, indent + _INDENT_, lines, textOf);
		}
	}

	private static String operands(ASTElement group, Function<ASTElement, String> textOf) {
		final List<String> texts = new ArrayList<>();
		if (group != null) {
			for (final ASTElement child : group.getChildren()) {
				// Comments among operands are left out. A null group gives "".
				if (!child.testName("comment")) {
					texts.add(textOf.apply(child));
				}
			}
		}
		return String.join(" ", texts);
	}

	private void walkChildren(ASTElement elem, String indent, List<String> lines, Function<ASTElement, String> textOf) {
		if (elem != null) {
			for (final ASTElement child : elem.getChildren()) {
				walk(child, indent, lines, textOf);
			}
		}
	}

	private String condition(ASTElement elem, Function<ASTElement, String> textOf) {
		final ASTElement condition = elem.getFirstChild("condition");
		// A missing or childless condition gives ""; only its first child is read.
		return condition == null || !condition.hasChild() ? "" : textOf.apply(condition.getFirstChild());
	}

	private static void add(List<String> lines, String indent, String line) {
		// A wording of null from a subclass drops the line.
		if (line != null) {
			lines.add(indent + line);
		}
	}
}
