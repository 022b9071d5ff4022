/*
 * Parses one Java source file, rewrites its tree with buildSSA and prints the serialized tree to
 * the task's print writer. The rewrite must run before serialize, because the output reflects
 * whatever tree state the parser object holds at that moment. Nothing is added to any graph; the
 * single printed string is the task's only output.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.common.analysis.ASTJava;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.IOException;
import java.io.PrintWriter;

public class JavaSSABuilderImpl implements IStandaloneTask {

	public JavaSSABuilderImpl() {

	}

	@Override
	public TaskStatus execute(ITaskSupport support) throws IOException {
		TaskStatus result = new TaskStatus();
		ASTJava ast = new ASTJava(support.getSource().getStream());
		ast.buildSSA();
		PrintWriter outAST = support.getPrintWriter();
		outAST.print(ast.serialize(true));
		return result;
	}

	// ======================================================================================================
	// CommandLineToolsMetaData
	// ======================================================================================================

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
