package com.midadex.framework;

import com.midadex.framework.ast.ASTDocument;

import java.io.PrintWriter;

/**
 * One named output of a task that writes several, e.g. one AST per isolated structure.
 */
public class TaskTarget {

	private final String name;
	private final ASTDocument ast;

	public TaskTarget(String name, ASTDocument ast) {
		this.name = name;
		this.ast = ast;
	}

	public String getName() {
		return name;
	}

	/**
	 * Writes the formatted XML and flushes, but leaves the writer open for the caller to close.
	 */
	public void save(PrintWriter out) {
		ast.serialize(out);
		out.flush();
	}
}
