/*
 * Each call to execute adds one AST's assignments to the dependencies map, which lives on the task
 * instance and so gathers every file of the run. After the last file, write turns the map into
 * HTML tables, and closure follows the map from variable to variable to fill the last column.
 */
package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.BinaryTreeResolver;

import org.apache.commons.lang3.StringEscapeUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Collects over the ASTs of the run which variable each assignment ("lhs" of eq-assign, add...)
 * takes its value from (the identifiers of its "rhs"). After the last file target-html-1 lists each
 * variable with the variables it depends on, directly and through others; target-html-2 does the
 * same for the variables named in source-text alone, when it is given.
 */
public class VariableDependencyAnalysisImpl implements IStandaloneTask, CoreConstants {

	/**
	 * Maps each assigned variable, trimmed, to the identifier texts read into it; being a TreeMap,
	 * the first report lists variables in sorted order.
	 */
	private final Map<String, Set<String>> dependencies = new TreeMap<>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		for (ASTElement assign : ast.getDocumentElement().getDescendantsOrSelf(_ASSIGNMENT_EXPRESSIONS)) {
			ASTElement lhs = assign.getFirstChild("lhs");
			ASTElement rhs = assign.getFirstChild("rhs");
			// Assignments without both sides, or with an empty lhs, add nothing.
			if (lhs == null || rhs == null || !lhs.hasChild()) {
				continue;
			}
			// The key is the trimmed text that BinaryTreeResolver gives for the last child of lhs.
			// A variable assigned several times collects the sources of all its assignments in one
			// set.
			Set<String> sources = dependencies.computeIfAbsent(new BinaryTreeResolver().resolve(lhs.getLastChild()).trim(), k -> new TreeSet<>());
			// Identifiers at any depth of the rhs count, and those with empty text are skipped.
			for (ASTElement item : rhs.getDescendantsOrSelf("identifier")) {
				if (!item.getAttribute("text").isEmpty()) {
					sources.add(item.getAttribute("text"));
				}
			}
		}
		if (support.isLastFile()) {
			write(support, "target-html-1", dependencies.keySet());
			// The TreeSet sorts the listed names and drops duplicates. A name never assigned gets
			// empty dependency cells.
			if (support.supplimentantalFileExists("source-text")) {
				write(support, "target-html-2", new TreeSet<>(support.getSupplementalTextAsList("source-text")));
			}
		}
		return new TaskStatus();
	}

	private void write(ITaskSupport support, String name, Collection<String> variables) throws Exception {
		PrintWriter out = support.getSupplementalPrintWriter(name);
		out.println("<html><body><table border=\"1\"><tr><th>Variable</th><th>Depends on</th><th>All dependencies</th></tr>");
		for (String variable : variables) {
			// Blank names give no row. Lookups use the trimmed name, while the row shows the name
			// as given.
			if (variable.trim().isEmpty()) {
				continue;
			}
			out.println("<tr><td>" + StringEscapeUtils.escapeHtml4(variable) + "</td><td>"
				+ StringEscapeUtils.escapeHtml4(String.join(", ", dependencies.getOrDefault(variable.trim(), new TreeSet<>()))) + "</td><td>"
				+ StringEscapeUtils.escapeHtml4(String.join(", ", closure(variable.trim()))) + "</td></tr>");
		}
		out.println("</table></body></html>");
		support.flushAndClose(out);
	}

	private Set<String> closure(String variable) {
		Set<String> result = new TreeSet<>();
		// Depth-first walk with "open" as a stack; "result" stops cycles. With a from {b} and b
		// from {a, c}: pop b and push a and c, then pop c, then pop a and push b, which is already
		// present. The result is {a, b, c}, so a variable in a cycle lists itself.
		List<String> open = new ArrayList<>(dependencies.getOrDefault(variable, new TreeSet<>()));
		while (!open.isEmpty()) {
			String next = open.remove(open.size() - 1);
			if (result.add(next)) {
				open.addAll(dependencies.getOrDefault(next, new TreeSet<>()));
			}
		}
		return result;
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
