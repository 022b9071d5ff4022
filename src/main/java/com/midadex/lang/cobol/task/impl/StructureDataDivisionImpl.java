/*
 * Hands the source to AnalyzeDataDivision to structure its data division and makes the resulting
 * stream the task's target.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cobol.core.ast.AnalyzeDataDivision;

import java.io.InputStream;

public class StructureDataDivisionImpl implements IStandaloneTask
{
	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception
	{
		final TaskStatus result = new TaskStatus();

		// When processSource is false, or structuring returns null, the target is left untouched
		// and an empty status is returned.
		if (support.processSource())
		{
			final AnalyzeDataDivision structure = new AnalyzeDataDivision();

			final InputStream isTarget = structure.structureDocument(support);

			if (isTarget != null)
				support.getTarget().setStream(isTarget);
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
