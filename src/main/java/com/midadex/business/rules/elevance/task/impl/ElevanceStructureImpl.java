/*
 * Groups the leaf tokens of a token AST into statements, one for each line ended by an eol token,
 * under a business-rules root named after the file. Each statement element takes its kind from the
 * name of its first non-blank token and holds copies of that token and every later token on the
 * line. The decoded token texts collect in a shared buffer, which close turns into a kind and text
 * entry. The AST goes to the target, and when target-json is set the entries are written as
 * formatted JSON.
 */
package com.midadex.business.rules.elevance.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Structures the token AST of a business rule text (source-path): each line becomes a statement
 * whose kind is the name of its first token (an if, a set ...) and that holds its tokens. Writes
 * the AST (target-path) and the statements' kind and text as json (target-json).
 */
public class ElevanceStructureImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument tokens = new ASTDocument(support.getSource().getStream());
		ASTDocument ast = new ASTDocument("business-rules");
		ASTElement root = ast.getDocumentElement();
		root.setAttribute("name", support.getFileName());
		List<Map<String, String>> statements = new ArrayList<Map<String, String>>();

		// statement and text carry state from token to token; statement stays null between lines
		// until a non-blank token opens the next one.
		ASTElement statement = null;
		StringBuilder text = new StringBuilder();
		for (ASTElement token : tokens.getElementList().retainWithAttribute("text")) {
			// Tokens with children are skipped, so only leaves become part of a statement.
			if (token.hasChild()) {
				continue;
			}
			if (token.getName().equals("eol")) {
				// An eol closes the current statement even when none is open; close then only
				// clears the buffer, so blank lines add no entry.
				close(statement, text, statements);
				statement = null;
				continue;
			}
			String value = StringUtilities.internalDecode(token.getAttribute("text"));
			// Leading blank tokens of a line are dropped, so the kind is the name of the first
			// non-blank token; blanks inside a statement are kept.
			if (statement == null) {
				if (value.trim().isEmpty()) {
					continue;
				}
				statement = root.createAndAppend("statement");
				statement.setAttribute("kind", token.getName());
			}
			// The element keeps the raw text attribute, while the buffer gets the decoded value.
			statement.appendChild(ast.createElement(token.getName())).setAttribute("text", token.getAttribute("text"));
			text.append(value);
		}
		// A last line with no eol after it is closed here.
		close(statement, text, statements);

		support.getTarget().setStream(ast);
		if (!support.getParameterValue("target-json").isEmpty()) {
			PrintWriter out = support.getSupplementalPrintWriter("target-json");
			out.print(GsonHelper.toJsonFormatted(statements));
			support.flushAndClose(out);
		}
		return new TaskStatus();
	}

	private void close(ASTElement statement, StringBuilder text, List<Map<String, String>> statements) {
		if (statement != null) {
			Map<String, String> entry = new LinkedHashMap<String, String>();
			entry.put("kind", statement.getAttribute("kind"));
			// The text is trimmed, so trailing blanks collected in the buffer don't reach the
			// JSON.
			entry.put("text", text.toString().trim());
			statements.add(entry);
		}
		// The buffer is cleared in every case so the next line starts empty.
		text.setLength(0);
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
