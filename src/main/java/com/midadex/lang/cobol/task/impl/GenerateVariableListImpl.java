/*
 * Writes one "name,fileName" line to the task's writer for each identifier element in the parsed
 * source, in AST order.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;
import java.util.List;

public class GenerateVariableListImpl implements IStandaloneTask, CoreConstants {
	/**
	 * Writes one line per identifier in the source: the identifier text followed by the file name.
	 */
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Get AST
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();

		PrintWriter out = support.getPrintWriter();

		// Every occurrence is kept, so an identifier used five times produces five identical
		// lines.
		List<String> dataSet = initialList
			.retain(new String[] {"identifier"})
			.getAttribute("text");

		for(String name : dataSet) {
			out.print(name); out.print(","); out.println(support.getFileName());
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
