/*
 * Runs the SAS tokenizer over the source stream, writing through the task's main print writer and
 * naming the run with the upper-cased file name. The processor object is not kept, and the
 * returned status is always a fresh TaskStatus.
 */
package com.midadex.lang.sas.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.sas.SasSemanticProcessor;

import java.io.IOException;

public class SasTokenizeImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception, IOException {
		TaskStatus result = new TaskStatus();
		String prefix = support.getFileName().toUpperCase();
		new SasSemanticProcessor (support.getSource().getStream(), support.getPrintWriter(), prefix);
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
