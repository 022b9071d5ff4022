/*
 * Tokenizes a JCL source with JclSemanticProcessor, writing the result with the "jcl." prefix to
 * the task's writer, which is then flushed and closed.
 */
package com.midadex.lang.jcl.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.jcl.core.token.JclSemanticProcessor;

import java.io.IOException;
import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class JclTokenizeImpl implements IStandaloneTask
{

	public JclTokenizeImpl()
	{
	}

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception, IOException
	{
		final TaskStatus result = new TaskStatus();

		String prefix = "";

		prefix = support.getFileName().toUpperCase();
		if (prefix.contains("."))
		{
			prefix = StringUtils.substringAfterLast(prefix, ".");
		}

		final PrintWriter out = support.getPrintWriter();

		// The processor does its work in the constructor, so only creating it is needed before the
		// writer is flushed.
		new JclSemanticProcessor(support.getSource().getStream(), out, "jcl.");

		support.flushAndClose(out);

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
