/*
 * Runs PlqlSemanticProcessor over the task source, writing to the task's print writer, and returns
 * a new status once the constructor returns.
 */
package com.midadex.lang.plsql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.plsql.PlqlSemanticProcessor;

import java.io.IOException;

public class TokenizeImpl implements IStandaloneTask {

	public TokenizeImpl() {}

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception, IOException {
		TaskStatus result = new TaskStatus();		
		// The file name, upper-cased, is passed as the processor's prefix.
		String prefix = support.getFileName().toUpperCase();
		new PlqlSemanticProcessor(support.getSource().getStream(), support.getPrintWriter(), prefix);
		return result;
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
