package com.midadex.framework.ast.utils;

import java.util.Map;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;

/**
 * Rewrites of logic trees: negation of conditions, switch expansion and instruction blocks.
 */
public class ASTUtilities {

	/**
	 * eq-compare negates to plain ne, so negating it twice gives eq, not eq-compare.
	 */
	private static final Map<String, String> NEGATION = Map.ofEntries(Map.entry("eq", "ne"),
			Map.entry("eq-compare", "ne"), Map.entry("ne", "eq"), Map.entry("lt", "ge"), Map.entry("ge", "lt"),
			Map.entry("gt", "le"), Map.entry("le", "gt"), Map.entry("and", "or"), Map.entry("or", "and"));

	/** Negates the logic in place: comparisons turn into their opposite, and/or by De Morgan, a not drops. */
	public static void negateLogic(ASTElement elem) {
		// A condition is only a container, so each of its children is negated.
		if (elem.testName("condition")) {
			for (ASTElement child : elem.getChildren())
				negateLogic(child);
		} else if (elem.testName("not") && elem.hasChild()) {
			// Dropping the not leaves its operand, so double negation cancels. A not with no
			// children falls through and gets wrapped.
			elem.removeElementPreserveChildren();
		} else if (NEGATION.containsKey(elem.getName())) {
			boolean logical = elem.testName("and", "or");
			elem.renameElement(NEGATION.get(elem.getName()));
			// The children of and/or are negated too, while comparison operands stay as they are.
			if (logical)
				for (ASTElement child : elem.getChildren())
					negateLogic(child);
		} else {
			// Anything else, such as a plain reference, is wrapped in a not.
			elem.wrap("not");
		}
	}

	/** Within the condition, each not is pushed into the comparison or and/or it holds. */
	public static void negateCondition(ASTElement condition) {
		for (ASTElement not : condition.getDescendants("not")) {
			ASTElement operand = not.getFirstChild();
			// Only a not with one operand that has an opposite is pushed in; every other not
			// stays.
			if (not.getChildren().size() == 1 && NEGATION.containsKey(operand.getName())) {
				not.removeElementPreserveChildren();
				negateLogic(operand);
			}
		}
	}

	/** Each instruction takes the tokens up to the next instruction as its block. */
	public static void structureLogic(ASTList list) {
		list.retainWithAttributes("token-type", "instruction").adoptFollowingSiblingsToInstruction();
	}

	/**
	 * Turns each switch of the list into an if / else-if / else chain in its place: every case compares the switch
	 * reference with its condition (an EVALUATE TRUE keeps the condition), a default or when-other becomes the else. A
	 * case without a condition (SAS's bare select) takes its first child as condition and the statements up to the next
	 * case as its then.
	 */
	public void expandSwitch(ASTList list) {
		final String[] branches = { "case", "when", "default", "otherwise", "when-other" };
		for (ASTElement sw : list.retain("switch")) {
			// Detached so it does not stay among the switch's children once the switch is
			// unwrapped.
			ASTElement reference = sw.getFirstChild("reference");
			if (reference != null)
				reference.detachFromParent();
			// A reference holding just true is dropped, so branch conditions are kept without a
			// comparison.
			if (reference != null && reference.getChildren().size() == 1 && reference.getFirstChild().testName("true"))
				reference = null;
			ASTElement first = null;
			for (ASTElement branch : sw.getChildren(branches).adoptFollowingSiblingsToStopper(branches)) {
				if (branch.testName("default", "otherwise", "when-other")) {
					branch.renameElement("else");
					continue;
				}
				// With children but no then, the first child becomes the condition and the
				// following ones move into a new then.
				if (!branch.hasChild("then") && branch.hasChild())
					branch.createElement("then").insertAfter(branch.getFirstChild().renameElement("condition")).adoptFollowingSiblings();
				branch.renameElement(first == null ? "if" : "else-if");
				// first is set once, by the first branch that is not a default.
				first = first == null ? branch : first;
				ASTElement condition = branch.getFirstChild("condition");
				if (reference != null && condition != null) {
					ASTElement compare = condition.wrapAllChildren("eq-compare").setAttribute("text", "=");
					// Prepending in reverse keeps the reference operands in order before the case
					// value: switch x with case 1 gives x = 1.
					for (ASTElement operand : reference.getChildren().reverseOrder())
						compare.appendAsFirstChild(operand.clone(true));
				}
			}
			// A switch with no branch other than defaults is left in place.
			if (first != null) {
				first.adoptFollowingSiblings();
				sw.removeElementPreserveChildren();
			}
		}
	}
}
