/*
 * Tokenizes a source only when processSource() allows it. It runs the EasytrieveSemanticProcessor
 * over the source stream, using the upper-cased file name as the prefix, then flushes and closes
 * the writer. Otherwise it writes nothing and returns an empty status; the task is neither
 * run-once nor always executed.
 */
package com.midadex.lang.easytrieve.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.easytrieve.EasytrieveSemanticProcessor;

import java.io.IOException;
import java.io.PrintWriter;

public class EasytrieveTokenizeImpl implements IStandaloneTask
{

	@Override
	public TaskStatus execute(ITaskSupport support)
			throws Exception, IOException
	{
		TaskStatus result = new TaskStatus();
		if (support.processSource())
		{
			String prefix = support.getFileName().toUpperCase();
			PrintWriter out = support.getPrintWriter();
			new EasytrieveSemanticProcessor(support.getSource().getStream(), out, prefix);
			support.flushAndClose(out);
		}
		return result;
	}

	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}
}
