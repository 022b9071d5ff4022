/*
 * Reshapes a parsed JavaScript tree in place through a set of passes. Each pass finds elements by
 * name with getDescendantsOrSelf and then renames, wraps, unwraps, moves or strips them. The
 * passes share only the tree, but several rely on earlier ones. processConditons unwraps the
 * condition elements that captureCondition creates. processFor looks for the eq-assign that
 * processAssigns produces. annotateAssignmentType expects declaration keywords already moved under
 * an eq-assign by processAssignment.
 */
package com.midadex.lang.js;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;

import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

/***
 * Application wide intermediate format specific for contextual parsing.
 * 
 * processCompoundAssign - compound assignment post processing
 * processStrings - strip string delimiters
 * sanatizeAst - remove id, token info and text of specified elements
 * processFunctionCalls - mark function calls ( )
 * injectTerminators - mark statement boundaries with semicolons
 * processAssigns - mark assignments
 * processConditons - post processing of conditions
 * captureCondition - wrap conditions of if / else-if / while
 *
 */

public class ASTJavaScript extends ASTDocument {

	public ASTJavaScript(InputStream stream) {
		super(stream);
	}

	/***
	 * Wrap the first child of while / if / else-if as condition
	 */
	public void captureCondition() {

		// Treats the first child of each while, if or else-if as its parenthesised test and places
		// it alone inside a new condition element, which processConditons later unwraps.
		for (ASTElement elem : getDescendantsOrSelf("while", "if", "else-if")) {
			if (elem.hasChild()) {
				elem.getFirstChild().wrap("condition");
			}
		}

	}

	/***
	 * Mark function calls
	 */
	public void processFunctionCalls() {
		for (ASTElement elem : getDescendantsOrSelf("identifier")) {
			// Only an identifier whose sole child is a left-parens counts as a call, e.g. foo(a,
			// b). Each item under the parens becomes a parameter and any other child is wrapped in
			// one. The identifier is then renamed and the parens unwrapped, leaving
			// executable-identifier with parameter children.
			if (elem.getChildren().size() == 1
					&& elem.hasChild("left-parens")) {

				for (ASTElement item : elem.getFirstChild().getChildren()) {
					if (item.testName("item"))
						item.renameElement("parameter");
					else
						item.wrap("parameter");
				}

				elem.renameElement("executable-identifier");
				// remove parenthesis
				elem.getFirstChild().removeElementPreserveChildren();
			}
		}

	}

	/*****
	 * statement identification
	 */
	public void injectTerminator2() {
		for (ASTElement elem : getDescendantsOrSelf("var", "if", "function",
				"while")) {
			ASTElement prevElement = elem.getPrevious();

			if (prevElement != null) {

				// A statement keyword directly after a left-parens, body, left-bracket or
				// identifier sibling marks a boundary with no semicolon, so one is inserted
				// between the two siblings; other predecessors are left alone.
				if (prevElement.testName("left-parens", "body", "left-bracket",
						"identifier")) {
					prevElement.getParent().insertBefore(
							createElement("semicolon"), elem);
				}
			}
		}
	}

	public void injectTerminators1() {

		for (ASTElement elem : getDescendantsOrSelf("identifier", "dot"

		)) {
			ASTElement prevElement = elem.getPrevious();

			if (prevElement != null) {
				// A name or member access that follows an end-body sibling starts a new statement,
				// so a semicolon is inserted before it, e.g. between a closing block and a
				// following foo.
				if (prevElement.testName("end-body")) {

					prevElement.getParent().insertBefore(
							createElement("semicolon"), elem);
				}
			}
		}
	}

	public void processAssigns() {
		for (ASTElement elem : getDescendantsOrSelf("eq", "plus-equals")) {
			ASTElement nameElem = elem.getPrevious();

			// Accepts x = ... and a.b = ..., where the previous sibling is an identifier or dot,
			// and var <anything> = ...; an operator with no previous sibling or any other shape is
			// left as it is.
			if (nameElem != null) {

				if (nameElem.testName("dot", "identifier")) {
					processAssignment(elem);
				} else {
					ASTElement varElem = nameElem.getPrevious();

					if (varElem != null && varElem.testName("var")) {
						processAssignment(elem);
					}
				}
			}
		}
	}

	public void processConditons() {
		for (ASTElement elem : getDescendantsOrSelf("condition")) {
			// Strips the parens of a wrapped test, so condition(left-parens(a)) becomes
			// condition(a); a condition with more than one child keeps all of them.
			if (elem.getChildren().size() == 1
					&& elem.getFirstChild("left-parens") != null) {// (condition)

				elem.getFirstChild("left-parens")
						.removeElementPreserveChildren();
			}
		}

		for (ASTElement elem : getDescendantsOrSelf("if", "else-if")) {
			// Only the first body under an if or else-if is renamed then.
			if (elem.getFirstChild("body") != null) {
				elem.getFirstChild("body").renameElement("then");
			}
		}
	}

	public void processFor() {
		for (ASTElement elem : getDescendantsOrSelf("for")) {

			// The loop header is expected as eq-assign, test and update siblings inside the
			// parens. Without an eq-assign, such as before processAssigns has run, the loop is
			// left unchanged.
			ASTElement block = elem.getFirstChild("left-parens");
			if (block != null) {
				ASTElement assign = block.getFirstChild("eq-assign");
				if (assign != null) {
					ASTElement condition = assign.getNext();
					if (condition != null) {
						// wrap returns the new wrapper, so the next getNext starts from the
						// condition element and finds the update part, which becomes the iterator.
						condition = condition.wrap("condition");
						ASTElement increment = condition.getNext();
						if (increment != null) {
							increment.wrap("iterator");
						}
					}
				}

			}

		}
	}

	public void processFunctions() {

		for (ASTElement elem : getDescendantsOrSelf("function")) {

			// The name text is copied onto the function and the identifier's children move up into
			// it before the parens are looked for.
			if (elem.hasChild("identifier")) {
				ASTElement identifier = elem.getFirstChild("identifier");

				// copy name to text attribute
				elem.setAttribute("text", identifier.getAttribute("text"));

				// replace identifier with its children
				identifier.removeElementPreserveChildren();

			}

			if (elem.hasChild("left-parens")) {
				ASTElement parens = elem.getFirstChild("left-parens");
				// With the name copied and the parens unwrapped, function f(a, b) ends as a
				// transfer-target with text f and two parameter children.
				parens.wrapEachChild("parameter");
				parens.removeElementPreserveChildren();
			}

			// The rename happens even when no name or parens were found, so anonymous functions
			// also become transfer-target.
			elem.renameElement("transfer-target");

		}

		for (ASTElement elem : getDescendantsOrSelf("arrow-function")) {
			// For an arrow function the first identifier child itself becomes the transfer-target
			// and takes in the body sibling that follows it.
			ASTElement firstChildElement = elem.getFirstChild("identifier");

			if (firstChildElement != null) {
				firstChildElement.renameElement("transfer-target");
				firstChildElement.adoptFollowingSibling("body");
			}
		}
	}

	public void processCompoundAssign(String tag, String opertaion) {
		for (ASTElement elem : getDescendantsOrSelf(tag)) {
			ASTElement rhs = elem.getFirstChild("rhs");
			ASTElement lhs = elem.getFirstChild("lhs");

			// Rewrites a compound assignment as a plain one. Called with plus-eq-assign and plus,
			// x += 1 becomes eq-assign whose rhs is plus(x, 1). The rhs children are wrapped in
			// the operation element, and a deep copy of the last lhs child is put first. Elements
			// with an empty lhs or rhs keep their tag.
			if (lhs.hasChild() && rhs.hasChild()) {

				ASTElement plus = rhs.wrapAllChildren(opertaion);
				plus.appendAsFirstChild(
						lhs.getLastChild().clone(true));
				elem.renameElement("eq-assign");
			}
		}
	}

	public void sanatizeAst() {
		// Ids, token types and the balanced and error flags go from every element; text goes only
		// from the structural element names listed below.
		removeAllAttributes("id", "token-type", "balanced", "error");

		for (ASTElement elem : getDescendantsOrSelf("if", "else-if", "else",
				"then", "eq-assign", "eq-identical", "var", "function", "plus",
				"minus", "plus-equals", "left-parens", "dot", "item", "body",
				"and", "or"

		)) {
			elem.removeAttribute("text");
		}

	}

	public void processPropertySet() {
		// A body with item children is read as an object literal. Each colon inside an item
		// becomes a property whose first child, the key, is renamed name. The item wrappers are
		// then unwrapped and the body renamed property-list; a body without items is untouched.
		for (ASTElement elem : getDescendantsOrSelf("body")) {
			if (elem.hasChild("item")) {
				for (ASTElement item : elem.getChildren("item")) {
					for (ASTElement prop : item.getChildren("colon")) {
						prop.renameElement("property");
						prop.removeAttribute("text");

						if (prop.hasChild()) {

							prop.getFirstChild().renameElement("name");
						}
					}
					item.removeElementPreserveChildren();
				}
				elem.renameElement("property-list");
				elem.removeAttribute("text");
			}
		}
	}

	public void processPropertiyArrays() {
		// Brackets holding items get the same treatment: [1, 2] becomes array-list with the items'
		// contents as direct children.
		for (ASTElement elem : getDescendantsOrSelf("left-bracket")) {
			if (elem.hasChild("item")) {
				for (ASTElement item : elem.getChildren("item")) {
					item.removeElementPreserveChildren();
				}
				elem.renameElement("array-list");
				elem.removeAttribute("text");
			}
		}
	}

	public void processStrings(String del, String tag) {

		for (ASTElement elem : getDescendantsOrSelf(tag)) {
			String text = elem.getAttribute("text");

			// One delimiter is removed from each end only when both ends have it, e.g. del ' turns
			// 'abc' into abc; unmatched text keeps its delimiters, yet the element is renamed
			// string either way.
			if (text.startsWith(del) && text.endsWith(del)) {
				text = StringUtils.substringAfter(text, del);
				text = StringUtils.substringBeforeLast(text, del);
				elem.setAttribute("text", text);
			}

			elem.renameElement("string");

		}
	}

	public void processAssignment(ASTElement elem) {

		// RHS and LHS will have elements to the left and to the right which
		// needs
		// to be adopted
		ASTElement lhs = elem.createElement("lhs");
		// New lhs and rhs siblings are put around the operator, then lhs adopts the earlier
		// siblings and rhs the later ones, e.g. [var, x, eq, 1] becomes [lhs(var, x), eq, rhs(1)].
		ASTElement rhs = elem.createElement("rhs");
		elem.getParent().insertBefore(lhs, elem);
		elem.getParent().insertBefore(rhs, elem.getNext());
		lhs.adoptPreviousSiblings();
		rhs.adoptFollowingSiblings();
		if (elem.testName("plus-equals"))
			elem.renameElement("plus-eq-assign");
		else
			elem.renameElement("eq-assign");

		// assignment element
		elem.adoptPreviousSibling();
		// After the rename the operator takes lhs and rhs as its own children, so the statement
		// collapses into one assignment element.
		elem.adoptFollowingSibling();
	}

	public void annotateAssignmentType() {
		for (ASTElement elem : getDescendantsOrSelf("let", "var", "const")) {
			// A declaration keyword inside an assignment becomes the assignment's type attribute
			// and is detached, e.g. let x = 1 gives eq-assign with type let; keywords outside any
			// eq-assign stay in place.
			ASTElement assign = elem.getFirstAncestor("eq-assign");
			if (assign != null) {
				assign.addAttribute("type", elem.getName());
				elem.detachFromParent();
			}
		}
	}

	public void removeDirectives() {
		// any "use strict" string is removed, whether it is a directive or a
		// constant
		for (ASTElement elem : getDescendantsOrSelf("double-quoted-string")) {
			// The compared text includes the quotes, and lower-casing makes the match
			// case-insensitive, so "USE STRICT" is removed too.
			if (elem.getAttribute("text").toLowerCase().equals("\"use strict\""))
				elem.detachFromParent();
		}

	}

	// remove text from parameters
	public void normalizeParameters() {

		for (ASTElement elem : getDescendantsOrSelf("parameter")) {
			elem.removeAttribute("text");
		}
	}
}
