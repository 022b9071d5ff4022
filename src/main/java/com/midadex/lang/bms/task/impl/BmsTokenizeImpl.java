package com.midadex.lang.bms.task.impl;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.lang.bms.BMSSemanticProcessor;

import java.io.PrintWriter;

public class BmsTokenizeImpl implements IStandaloneTask
{

	/**
	 * Standalone task; tokenizes the specified file.
	 * {@inheritDoc}
	 */
	public TaskStatus execute(ITaskSupport support)
	{
		TaskStatus result = new TaskStatus();

		try
		{
			String prefix = "";

			// get the filename prefix
			prefix = support.getFileName();
			// The prefix is the file name without its extension, passed to the semantic processor.
			prefix = FileUtilities.removeExtension(prefix);

			// get the print writer
			PrintWriter out = support.getTarget().getPrintWriter();

			// run the semantic processor over the source stream
			new BMSSemanticProcessor(support.getSource().getStream(), out, prefix);

			// flush and close the stream
			support.flushAndClose(out);
		}
		catch (Exception e)
		{
			// Errors are logged and returned as an error status, and a failure skips
			// flushAndClose.
			result.setResult(TaskResultState.EXCEPTION);
			CoreLogger.error(e);
		}

		return result;
	}

	// no implementation required; this is a standalone task
	//
	// {@inheritDoc}
	public boolean isRunOnce() { return false; }

	// no implementation required; this is a standalone task
	//
	// {@inheritDoc}
	public boolean isAlwaysExecute() { return false; }
}
