/*
 * Tokenizes the task source by constructing a TsqlSemanticProcessor on the source stream and print
 * writer, using the upper-cased file name as prefix, then returns a new TaskStatus.
 */
package com.midadex.lang.tsql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.IOException;

/**
 * Tokenize the source file. No other action.
 */
public class TsqlTokenizeImpl implements IStandaloneTask {

    /**
     * Tokenize the source file. No other action.
     */
    @Override
	public TaskStatus execute(final ITaskSupport support) throws Exception, IOException {
        final TaskStatus result = new TaskStatus();
        final String prefix = support.getFileName().toUpperCase();
        // The instance is not kept; the call is made only for what the constructor does.
        new TsqlSemanticProcessor(support.getSource().getStream(), support.getPrintWriter(), prefix);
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
