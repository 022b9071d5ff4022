/*
 * Maps the text of each method-declaration in the current file to the file name, then writes the
 * map as formatted JSON to the task's main writer.
 */
package com.midadex.lang.cpp.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cpp.SecurityMethodMap;

import java.io.PrintWriter;

public class ExtractSecurityMethodDefinitionsImpl implements IStandaloneTask, CoreConstants {
	/**
	 * The map is an instance field that is never cleared. If one task object handles several
	 * files, entries build up, and each output includes earlier files.
	 */
	private final SecurityMethodMap map = new SecurityMethodMap();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		final String fileName = support.getFileName();
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();

		initialList.retain(new String[] { "method-declaration" }).process(new ASTCustomProcessor() {
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");
				map.put(name, fileName);
			}
		});

		PrintWriter out = support.getPrintWriter();
		out.print(GsonHelper.toJsonFormatted(map));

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
