package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.Set;
import java.util.TreeSet;

/**
 * As GenerateOutcomeFromAstImpl, but writes each outcome with the id of the return statement that
 * gives it back, "id name" a line (target-path), after the last file. A parameter-filter, a regular
 * expression, keeps only the names that match it.
 */
public class GenerateOutcomeIdFromAstImpl implements IStandaloneTask {

	/**
	 * Kept across files, so the lines of all sources are gathered and written together after the
	 * last file.
	 */
	private final Set<String> outcomes = new TreeSet<>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		String filter = support.getParameterValue("parameter-filter");
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		for (ASTElement ret : ast.getDescendantsOrSelf("return")) {
			for (ASTElement identifier : ret.getDescendantsOrSelf("identifier")) {
				String name = identifier.getAttribute("text");
				// An empty filter keeps every name; matches() must cover the whole name, so
				// "ws-.*" keeps "ws-total" but not "my-ws-total".
				if (filter.isEmpty() || name.matches(filter)) {
					// The line is "id name", so sorting is by the id as text: "10 x" comes before
					// "9 x".
					outcomes.add(ret.getID() + " " + name);
				}
			}
		}
		if (support.isLastFile()) {
			PrintWriter out = support.getSupplementalPrintWriter("target-path");
			outcomes.forEach(out::println);
			support.flushAndClose(out);
		}
		return new TaskStatus();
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
