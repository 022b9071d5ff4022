/*
 * Stores a deep copy of each label under its text attribute, the first label of a name winning,
 * then expands every label's body. Each executable-identifier naming a known label gets an
 * appended "expansion" element holding copies of that label's children. The names being expanded
 * on the current path and a decreasing depth bound the recursion. The changed document is
 * serialized to the main writer.
 */
package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Expands the AST: each call of a label (an executable-identifier naming a label) gets a copy of
 * that label's body, down to depth-of-expansion levels; a label already on the call path is not
 * expanded again.
 */
public class ExpandAstImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		final ASTDocument ast = new ASTDocument(support.getSource());
		// Defaults to 5 levels; at 0 or below, expand returns at once and the AST is written
		// unchanged.
		final int depth = support.getParameterValueAsInt("depth-of-expansion", 5);

		final Map<String, ASTElement> labels = new HashMap<String, ASTElement>();
		for (final ASTElement label : ast.getDescendantsOrSelf("label")) {
			// The copies are taken before any expansion, so an inserted body holds the label as
			// written, not earlier expansions.
			labels.putIfAbsent(label.getAttribute("text"), label.clone(true));
		}
		for (final ASTElement label : ast.getDescendantsOrSelf("label")) {
			final Set<String> path = new HashSet<String>();
			// Seeding the path with the label's own name skips calls to itself within its body.
			path.add(label.getAttribute("text"));
			expand(label, labels, path, depth);
		}

		final PrintWriter out = support.getPrintWriter();
		ast.serialize(out);
		support.flushAndClose(out);
		return new TaskStatus();
	}

	private void expand(final ASTElement elem, final Map<String, ASTElement> labels, final Set<String> path, final int depth) {
		if (depth <= 0) {
			return;
		}
		for (final ASTElement call : elem.getDescendants("executable-identifier")) {
			final String name = call.getAttribute("text");
			final ASTElement label = labels.get(name);
			// The "expanded" mark stops a call from getting a second expansion element.
			if (label == null || path.contains(name) || call.hasAttribute("expanded")) {
				continue;
			}
			call.setAttribute("expanded", "true");
			final ASTElement body = call.createAndAppend("expansion");
			body.setAttribute("text", name);
			for (final ASTElement child : label.getChildren()) {
				body.appendChild(child.clone(true));
			}
			// Removing the name after the recursion lets sibling calls expand the same label: if A
			// calls B twice, both expand, while a call to A inside B is skipped.
			path.add(name);
			// With depth 5, at most five nested expansions are made along one chain.
			expand(body, labels, path, depth - 1);
			path.remove(name);
		}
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
