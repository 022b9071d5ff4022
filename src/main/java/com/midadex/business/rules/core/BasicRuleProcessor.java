/*
 * Reads the source AST and writes a numbered listing of every "if" element to the supplemental
 * target-text-1 output: its tracing, its condition, and each then or else branch with one line per
 * child statement. Each element's text comes from resolving its binary tree, with the given
 * configuration when business names are wanted and otherwise with a program-text configuration.
 */
package com.midadex.business.rules.core;

import java.io.PrintWriter;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ChangeMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;

/**
 * The base rule processing: each decision of the program with its condition and the statements of each branch, in
 * program text or, with business names, in the configuration's business text.
 */
public class BasicRuleProcessor {

	public BasicRuleProcessor(ITaskSupport support, DataDivisionModelList ddml, TreeResolverConfig trc, boolean useBusinessNames,
			ChangeMap changeMap) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		PrintWriter out = support.getSupplementalPrintWriter("target-text-1");
		int count = 0;
		for (ASTElement decision : ast.getElementList().retain("if")) {
			// Only the first condition child is printed; a decision without one prints a bare IF
			// line.
			ASTElement condition = decision.getChildren("left-parens", "condition").getFirstElement();
			// count is pre-incremented, so the first decision is Rule 1.
			out.println("Rule " + (++count) + "\t" + decision.getTracing());
			out.println("\tIF " + (condition == null ? "" : text(condition, trc, useBusinessNames)));
			for (ASTElement branch : decision.getChildren("body", "then", "else")) {
				out.println("\t" + (branch.testName("else") ? "ELSE" : "THEN"));
				for (ASTElement statement : branch.getChildren())
					out.println("\t\t" + text(statement, trc, useBusinessNames));
			}
		}
		// The writer is closed only after all decisions have been written.
		support.flushAndClose(out);
	}

	private String text(ASTElement elem, TreeResolverConfig trc, boolean useBusinessNames) {
		// When business names are off, trc is ignored and a new program-text configuration is
		// built on each call.
		return useBusinessNames ? elem.resolveBinaryTree(trc) : elem.resolveBinaryTree(new TreeResolverConfig(DisplayType.PROGRAM_TEXT));
	}
}
