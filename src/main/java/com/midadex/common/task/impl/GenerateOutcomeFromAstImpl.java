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
 * Writes the outcomes of each structure AST (source-path): the names of the variables that a
 * return statement gives back, one a line (target-path, a file for each source).
 */
public class GenerateOutcomeFromAstImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// A TreeSet, so a name returned in several places is written once and the names come out
		// sorted.
		Set<String> outcomes = new TreeSet<>();
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		for (ASTElement ret : ast.getDescendantsOrSelf("return")) {
			// Every identifier below a return counts, also those nested inside a call or
			// expression that the return gives back.
			for (ASTElement identifier : ret.getDescendantsOrSelf("identifier")) {
				outcomes.add(identifier.getAttribute("text"));
			}
		}
		// One file for each source; a source with no return yields an empty file.
		PrintWriter out = support.getSupplementalPrintWriter("target-path");
		outcomes.forEach(out::println);
		support.flushAndClose(out);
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
