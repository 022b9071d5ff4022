/*
 * Exercises ASTList steps that turn a flat run of token elements into a tree: merging tokens,
 * pairing open and close tokens, grouping operators, wrapping assignment sides and cutting
 * statements. Input comes from tokens(), and results are compared through shape(), which keeps
 * only names and nesting. Further tests cover unbalanced pairs rejected by ASTValidator, process()
 * walking while elements are detached, and ASTJavaScript rewriting a call.
 */
package com.midadex.framework.ast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.midadex.framework.enumeration.ValidationMode;
import com.midadex.framework.task.TaskErrorState;
import com.midadex.lang.js.ASTJavaScript;

class ASTListTest {

	/** Tokens as a semantic processor writes them, one element per token under the root. */
	static ASTDocument tokens(String... names) {
		// Ids count up from 1 in argument order, and a bare name is also its own text;
		// "identifier=a" given second yields <identifier id="2" text="a"/>.
		StringBuilder sb = new StringBuilder("<result id=\"t\">");
		int id = 0;
		for (String name : names) {
			String[] parts = name.split("=", 2);
			sb.append('<').append(parts[0]).append(" id=\"").append(++id).append("\" text=\"")
					.append(parts.length > 1 ? parts[1] : parts[0]).append("\"/>");
		}
		return ASTDocumentTest.doc(sb.append("</result>").toString());
	}

	/**
	 * Renders a subtree as name(child child ...) by recursion, ignoring attributes and text; a
	 * leaf is just its name.
	 */
	static String shape(ASTElement elem) {
		StringBuilder sb = new StringBuilder(elem.getName());
		if (elem.hasChild()) {
			sb.append('(');
			for (ASTElement child : elem.getChildren())
				sb.append(child == elem.getFirstChild() ? "" : " ").append(shape(child));
			sb.append(')');
		}
		return sb.toString();
	}

	@Test
	void structureStepsBuildStatementsBlocksAndOperators() {
		ASTDocument ast = tokens("if", "left-parens", "identifier=a", "plus", "identifier=b", "plus", "number=1",
				"right-parens", "end", "if", "semicolon", "identifier=x", "eq", "number=2", "semicolon", "semicolon");
		ASTList list = ast.getElementList();
		// Runs before balancing: once end and if form one end-if, the if after end can no longer
		// open a second block.
		list.combineToSingleToken("end-if", "end", "if");
		ASTList parens = list.balanceInstruction("left-parens", "right-parens");
		ASTList blocks = list.balanceInstruction("if", "end-if");
		// Balancing has put the plus tokens under left-parens; grouping them left to right turns a
		// + b + 1 into plus(plus(a b) 1).
		list.retain("plus").getFirstAncestor("left-parens").getChildren("plus").groupOperator("plus");
		list.retain("eq").process(elem -> {
			elem.adoptPreviousSibling().wrap("lhs");
			elem.adoptFollowingSibling().wrap("rhs");
			elem.renameElement("eq-assign");
		});
		// Three semicolons give three statements; the one from the trailing ;; is empty and
		// removeEmptyElements drops it, leaving two.
		assertEquals(3, list.isolateStatements("semicolon").size());
		ast.removeEmptyElements("statement");

		assertEquals(1, parens.size());
		assertEquals("true", blocks.get(0).getAttribute("balanced"));
		assertEquals("end if", list.retain("end-if").get(0).getAttribute("text"));
		assertEquals("result(statement(if(left-parens(plus(plus(identifier identifier) number))))"
				+ " statement(eq-assign(lhs(identifier) rhs(number))))", shape(ast.getDocumentElement()));
	}

	@Test
	void unbalancedBlocksAreMarkedForTheValidator() {
		// Indexes 0 to 5 hold ( ( ) ] ) ). Pairs 1-2 and 0-4 balance, the ) at index 5 has no
		// opener and ] has no [ at all.
		ASTDocument ast = tokens("left-parens", "left-parens", "right-parens", "right-bracket", "right-parens", "right-parens");
		ast.getElementList().balanceInstruction("left-parens", "right-parens");
		ast.getElementList().balanceInstruction("left-bracket", "right-bracket");

		assertEquals("unbalanced", ast.getElementList().get(5).getAttribute("error"));
		assertEquals("unbalanced", ast.getElementList().retain("right-bracket").get(0).getAttribute("error"));
		assertEquals(2, ast.getDocumentElement().getDescendants().retainWithAttributes("balanced", "true").size());
		TaskErrorState tes = new TaskErrorState();
		Set<String> violations = new HashSet<>();
		assertFalse(new ASTValidator(ast.getElementList(), ValidationMode.VALIDATING, tes).validate(ast.getDocumentElement(), violations));
		assertFalse(tes.isValid());
		assertEquals(2, violations.size());
	}

	@Test
	void processorWalkVisitsEachElementOnceWhileTheTreeChanges() {
		ASTDocument ast = tokens("blank-character", "identifier=a", "eol", "identifier=b", "eol", "eol");
		List<String> seen = new ArrayList<>();
		// Each identifier detaches the eol after it, yet seen lists every eol once; removeDetached
		// then keeps only the last eol, never detached.
		ASTList left = ast.getElementList().retain("identifier", "eol").process(elem -> {
			seen.add(elem.getName() + ":" + elem.getAttribute("text"));
			if (elem.testName("identifier"))
				elem.getNext().detachFromParent();
		}).retain("eol").removeDetached();

		assertEquals(List.of("identifier:a", "eol:eol", "identifier:b", "eol:eol", "eol:eol"), seen);
		assertEquals(1, left.size());
		assertEquals("result(blank-character identifier identifier eol)", shape(ast.getDocumentElement()));
	}

	@Test
	void javaScriptFunctionCallsTakeTheirArgumentsAsParameters() {
		// Call f(a, 1): identifier f owns a left-parens holding one argument wrapped in item and
		// one bare number.
		ASTJavaScript ast = new ASTJavaScript(ASTDocumentTest.doc(
				"<result><identifier text=\"f\"><left-parens><item><identifier text=\"a\"/></item><number text=\"1\"/></left-parens></identifier></result>")
				.toInputStream());
		ast.processFunctionCalls();

		ASTElement call = ast.getFirstDescendantOrSelf("executable-identifier");
		assertEquals("f", call.getAttribute("text"));
		assertEquals("executable-identifier(parameter(identifier) parameter(number))", shape(call));
		assertTrue(ast.serialize(true).contains("<parameter>"));
	}
}
