/*
 * Reads the Java source twice: once as a token stream that may be edited, and once as an AST built
 * into the main graph to classify declarations. The class elements, the token map and the cda
 * graph go to SelfhealingPatterns.applyExternalizeStrings, which works on the tokens. Both token
 * and AST serializations are written to supplemental outputs. The edited Java reaches the main
 * writer only when its normalized text differs from the text before the patterns ran.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.common.analysis.ASTJava;
import com.midadex.common.analysis.JavaPredicates;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.lang.java.SelfhealingPatterns;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SelfHealingImpl implements IStandaloneTask, CoreConstants {
	
	final JavaPredicates javaPredicates = new JavaPredicates();

	@Override
	public TaskStatus execute(ITaskSupport support) throws IOException {
		Graph graph = support.getGraphMain();
		Graph graphConstants = support.getGraphCda();
		TaskStatus result = new TaskStatus();

		ASTJava token = new ASTJava(support.getSource().getStream());
		token.normalizeWhitespace();
		// The map shares its elements with the token stream, so changes made through it show up in
		// the token reconstruction below.
		Map<String, ASTElement> mapTokens = token.getElementMap();

		ASTJava ast = new ASTJava(support.getSource().getStream());
		ast.buildAst(support.getFileName(), graph);
		ast.normalizeWhitespace();
		
		// The baseline is captured before the patterns run; reconstructing it later would already
		// include their edits.
		String textOrig = token.reconstructTokenSource();
		
		ASTList classifier = ast.processClassification();

		
		SelfhealingPatterns selfHealingPatterns = new SelfhealingPatterns();
		selfHealingPatterns.applyExternalizeStrings(mapTokens,classifier.retain("class"),graphConstants);

		PrintWriter outToken = support.getSupplementalPrintWriter("target-text");
		PrintWriter outAST = support.getSupplementalPrintWriter("target-ast");

		// Serialized after the patterns, so the token dump shows the edited stream.
		outToken.print(token.serialize(true));
		outAST.print(ast.serialize(true));
		

		String textNew = token.reconstructTokenSource();

		String text1 = normalizeDocumentText(textOrig);
		String text2 = normalizeDocumentText(textNew);

		// Differences in spacing alone yield no output; e.g. "f(a)" and "f( a )" both normalize to
		// "f ( a )".
		if (!text1.equals(text2)) {
			PrintWriter outJava = support.getPrintWriter();
			token.tokenStream2Text(outJava);
		}
		return result;
	}

	private String normalizeDocumentText(String text) {
		// Parentheses are padded with spaces before collapsing runs of whitespace, so spacing
		// around them never counts as a change.
		return StringUtils.normalizeSpace(text.replace("("," ( ").replace(")"," ) ")).trim();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
