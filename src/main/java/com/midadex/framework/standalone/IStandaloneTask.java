package com.midadex.framework.standalone;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;

/**
 * A task that a standalone program runs over its source files, once per file unless it runs once.
 */
public interface IStandaloneTask {

	/**
	 * Called for each source file, or a single time when isRunOnce is true.
	 */
	TaskStatus execute(ITaskSupport support) throws Exception;

	/** true: the task runs a single time, whatever the number of source files */
	boolean isRunOnce();

	/** true: the task runs even when its targets already exist */
	boolean isAlwaysExecute();
}
