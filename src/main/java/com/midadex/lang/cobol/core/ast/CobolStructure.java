/*
 * Turns a flat token-level COBOL AST into nested statements in place. balanceStatements first
 * marks which elements start or end a statement, then wraps each run from a start to an end in a
 * group-marker element. It next wraps a lone paragraph name before a dot as a label and pairs each
 * end-X terminator with the nearest earlier X, moving everything in between into it. Finally it
 * unwraps every marker that was not balanced, keeping its children, and writes the serialized AST
 * to the "target-ast" supplemental output. The static tables are built once, and endStatements is
 * derived from startStatements.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ContentContainer;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CobolStructure implements CobolConstants {

	private static final String END_ = "end-";

	/**
	 * Keys are AST element names such as "goto" or "exit-program", not raw keywords.
	 */
	private static final Map<String, CobolStatement> startStatements;
	private static final Map<String, CobolStatement> endStatements;

	static {
		startStatements = new HashMap<String, CobolStatement>();
		endStatements = new HashMap<String, CobolStatement>();

		startStatements.put("call", new CobolStatement("end-call"));
		startStatements.put("cancel", new CobolStatement(null));
		startStatements.put("close", new CobolStatement(null));
		startStatements.put("compute", new CobolStatement("end-compute"));
		startStatements.put("continue", new CobolStatement(null));
		startStatements.put("delete", new CobolStatement("end-delete"));
		startStatements.put("display", new CobolStatement(null));
		startStatements.put("divide", new CobolStatement("end-divide"));
		startStatements.put("entry", new CobolStatement(null));
		startStatements.put("evaluate", new CobolStatement("end-evaluate"));
		startStatements.put("exit", new CobolStatement(null));
		startStatements.put("exit-program", new CobolStatement(null));
		startStatements.put("goto", new CobolStatement(null));
		startStatements.put("goback", new CobolStatement(null));
		startStatements.put("if", new CobolStatement("end-if"));
		startStatements.put("initialize", new CobolStatement("end-initialize"));
		startStatements.put("inspect", new CobolStatement(null));
		startStatements.put("merge", new CobolStatement(null));
		startStatements.put("move", new CobolStatement(null));
		startStatements.put("multiply", new CobolStatement("end-multiply"));
		startStatements.put("open", new CobolStatement(null));
		startStatements.put("perform", new CobolStatement("end-perform"));
		startStatements.put("read", new CobolStatement("end-read"));
		startStatements.put("release", new CobolStatement(null));
		startStatements.put("return", new CobolStatement("end-return"));
		startStatements.put("rewrite", new CobolStatement("end-rewrite"));
		startStatements.put("search", new CobolStatement("end-search"));
		startStatements.put("set", new CobolStatement(null));
		startStatements.put("sort", new CobolStatement(null));
		startStatements.put("start", new CobolStatement("end-start"));
		startStatements.put("stop", new CobolStatement(null));
		startStatements.put("string", new CobolStatement("end-string"));
		startStatements.put("subtract", new CobolStatement("end-subtract"));
		startStatements.put("unstring", new CobolStatement("end-unstring"));
		startStatements.put("write", new CobolStatement("end-write"));

		// Each terminator is listed once in endStatements, for example "if" yields "end-if"; only
		// the keys of endStatements are read.
		for (String name : startStatements.keySet()) {
			CobolStatement attributes = startStatements.get(name);
			if (attributes.hasTerminator()) {
				endStatements.put(attributes.getTerminator(), new CobolStatement(null));
			}
		}
	}

	public static void balanceStatements(ASTDocument ast, ITaskSupport support) throws IOException  {

		ASTList initialList = ast.getElementList();

		ContentContainer<ASTElement> ccPrev = new ContentContainer<ASTElement>(null);

		// Marking pass. A statement verb marks the element just before it as an end, so each verb
		// closes the previous group. Example: MOVE A TO B DISPLAY X marks B as an end, giving the
		// group move, A, to, B. dot, else and terminators both start and end; when and when-other
		// only start.
		for (ASTElement elem : initialList) {
			String name = elem.getName();
			if (name.equals("dot")) {
				elem.setAttribute("statement-start", "true");
				elem.setAttribute("statement-end", "true");
			} else if (name.equals("else")) {
				elem.setAttribute("statement-start", "true");
				elem.setAttribute("statement-end", "true");
			} else if (name.equals("when")) {
				elem.setAttribute("statement-start", "true");
			} else if (name.equals("when-other")) {
				elem.setAttribute("statement-start", "true");
			} else if (startStatements.containsKey(name)) {
				elem.setAttribute("statement-start", "true");

				// ccPrev is the element just before, whatever kind it is, and is empty only for
				// the first element.
				if (ccPrev.getValue() != null) {
					ccPrev.getValue().setAttribute("statement-end", "true");
				}
			} else if (endStatements.containsKey(name)) {
				elem.setAttribute("statement-start", "true");
				elem.setAttribute("statement-end", "true");
			}
			ccPrev.setValue(elem);
		}
		ASTList markers = new ASTList();

		ContentContainer<ASTElement> ccOpenStatement = new ContentContainer<ASTElement>(null);

		// Grouping pass. Each start creates a marker with the starter's name and inserts it before
		// the starter, which then moves into it together with every following element up to one
		// marked as an end. Elements before the first start stay where they are.
		for (ASTElement elem : initialList) {
			if (elem.testAttribute("statement-start", "true")) {
				ASTElement statement = elem.createElement(elem.getName()).setAttribute("group-marker", "true");
				ccOpenStatement.setValue(statement);
				statement.insertBefore(elem);
				markers.add(statement);
			}
			if (ccOpenStatement.getValue() != null) {
				ccOpenStatement.getValue().detachAndAppendAsChild(elem);
			}
			if (elem.testAttribute("statement-end", "true")) {
				ccOpenStatement.setValue(null);
			}
		}

		// The label and balancing passes walk siblings from the first element under the procedure
		// division's first child, so they only see that level, where the groups now sit.
		ASTElement body = initialList.retain("procedure-division").getFirstChild().getFirstElement();
		for (ASTElement item = body; item != null; item = item.getNext()) {
			if (item.testName("dot")) {
				ASTElement previous = item.getPrevious();
				// A paragraph name lies between the previous sentence's dot group and its own dot
				// group, so it is wrapped as a label. Two identifiers in a row are not wrapped,
				// and neither is an identifier with nothing before it.
				if (item.hasPrevious()
						&& previous.testName("identifier")
						&& previous.hasPrevious()
						&& !previous.getPrevious().testName("identifier")) {
					previous.wrap("label");
				}
			}
		}

		ASTElement item = body;
		while (item != null) {
			String nameEnd = item.getName();
			// Example: at end-if, the walk goes back to the nearest if marker, moves the siblings
			// between them into it, marks it balanced="end-if" and removes the terminator.
			if (nameEnd.startsWith(END_)) {
				String nameStart = StringUtils.substringAfter(nameEnd, END_);
				ASTElement prev = item.getPrevious();
				while (prev != null) {
					if (prev.testName(nameStart)) {
						prev.adoptFollowingSiblingsToElement(item);
						prev.setAttribute("balanced", nameEnd);

						// The marker's first child is the original token with the same name; its
						// attributes move up to the marker and the token is dropped, so the marker
						// stands in for the statement.
						ASTElement firstChild = prev.getFirstChild();
						if (firstChild != null
								&& firstChild.getName().equals(prev.getName())) {

							prev.copyAttributesFrom(firstChild);
							firstChild.detachFromParent();
						}

						item.detachFromParent();
						break;
					}
					prev = prev.getPrevious();
				}
				// continue from the balanced statement; skips the terminator when no opening statement was found
				item = (prev != null) ? prev : item.getNext();
			} else {
				item = item.getNext();
			}
		}

		// Only groups closed by an explicit terminator survive; all other markers dissolve and
		// their children go back to the parent.
		markers.process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				if (elem.hasAttribute("balanced") == false) {
					elem.removeElementPreserveChildren();
				}
			}
		});

		PrintWriter out = support.getSupplementalPrintWriter("target-ast");
		out.print(ast.serialize(true));
		support.flushAndClose(out);
	}

}
