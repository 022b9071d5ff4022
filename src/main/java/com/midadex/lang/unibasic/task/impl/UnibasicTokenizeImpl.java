/*
 * Hands the source stream, the task's print writer and the upper-cased file name as prefix to a
 * UnibasicSemanticProcessor constructor, which does all the processing. The created object is not
 * kept. The writer is then flushed and closed, and a default status is returned.
 */
package com.midadex.lang.unibasic.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.unibasic.UnibasicSemanticProcessor;

import java.io.IOException;
import java.io.PrintWriter;

@SuppressWarnings("deprecation")
public class UnibasicTokenizeImpl implements IStandaloneTask {

	
	public UnibasicTokenizeImpl() {
		super();
	}
	

	@SuppressWarnings("deprecation")
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception, IOException {
		TaskStatus result = new TaskStatus();
		String prefix = support.getFileName().toUpperCase();
		PrintWriter out = support.getPrintWriter();
		new UnibasicSemanticProcessor(support.getSource().getStream(), out, prefix);
		support.flushAndClose(out);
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
