/*
 * Parses the current source stream into an AST and narrows its elements to "identifier" elements
 * filtered on their "text" attribute against "cipher". It then prints each remaining element's
 * text.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

public class TraceExampleImpl implements IStandaloneTask, CoreConstants {


	@SuppressWarnings("unused")
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		// The element-type filter runs first and the attribute filter runs on its result.
		ASTList retain = initialList
				.retain(new String[]{"identifier"})
				.retainWithAttributes("text", new String[]{"cipher"});
		// The processor is called once per retained element and writes to System.out, not to the
		// support's print writer.
		retain.process(new ASTCustomProcessor() {
			
			@Override
			public void process(ASTElement elem) {
				System.out.println(elem.getAttribute("text"));
			}
		});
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
