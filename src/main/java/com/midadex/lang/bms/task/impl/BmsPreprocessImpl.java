package com.midadex.lang.bms.task.impl;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.bms.Preprocessor;

import java.io.InputStream;

/**
 * Every failure in execute is logged and returned as an exception status.
 */
public class BmsPreprocessImpl implements IStandaloneTask
{

	/**
	 * Standalone task; preprocesses BMS source code
	 * {@inheritDoc}
	 */
	public TaskStatus execute(ITaskSupport support)
	{
		TaskStatus result = new TaskStatus();

		try
		{
			// get the input stream
			InputStream sourceStream = support.getSource().getStream();

			// invoke the preprocessor
			InputStream stage1Stream = Preprocessor.preprocess(sourceStream);
			// The three preprocessor stages run in a fixed order, each reading the stream the one
			// before it returned.
			InputStream stage2Stream = Preprocessor.preprocess2(stage1Stream);
			InputStream targetStream = Preprocessor.preprocess3(stage2Stream);

			// and write that to the target
			support.getTarget().setStream(targetStream);
		}
		catch (Exception e)
		{
			// When any stage throws, the target stream is never set, and the task returns an
			// error status.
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
