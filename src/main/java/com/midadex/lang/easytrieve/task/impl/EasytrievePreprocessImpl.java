/*
 * Copies source lines to the target one for one, so output line numbers match input line numbers.
 * Lines starting with "*" are written empty, and longer lines are cut to 72 characters; for
 * example, an 80-character line keeps indexes 0 to 71.
 */
package com.midadex.lang.easytrieve.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

public class EasytrievePreprocessImpl implements IStandaloneTask
{

	@Override
	public TaskStatus execute(ITaskSupport support)
			throws Exception
	{
		IAdapterInput source = support.getSource();
		FileWalker fw = new FileWalker(source.getStream());
		PrintWriter out = support.getTarget().getPrintWriter();
		// Comment lines become blank lines; text past column 72 is dropped
		while (fw.hasNext())
		{
			String line = fw.next();
			if (line.startsWith("*"))
			{
				out.println();
			}
			else if (line.length() > 72)
			{
				out.println(line.substring(0, 72));
			}
			else
			{
				out.println(line);
			}
		}
		// The output is flushed and closed before the walker is closed; the task returns a default
		// status and is neither run-once nor always executed.
		support.flushAndClose(out);
		fw.close();
		return new TaskStatus();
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
