package com.midadex.common.task.impl;

import com.midadex.common.singleton.GlobalParameterSingleton;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

/**
 * Makes the run settings that a program hands to this task (database, cache, roots, main source
 * and target paths) parameters of every task that follows in the run.
 */
public class GlobalParametersImpl implements IStandaloneTask, CoreConstants {

	/**
	 * Only these names are passed on; a parameter not in this list stays a parameter of this task
	 * alone.
	 */
	static final String[] GLOBALS = { ROOT, PROJECT_ROOT, "client-name", "clear-targets", "debug-level", "overwrite", "memory-db",
		"cache-lazywrite", "cache-threshold", "driver", "url", "user", "password", "name-database-credentials",
		"database-business-abbreviations", "database-data-dictionary", "source-main", "source-include-path-1",
		"source-include-path-2", "target-main", "target-copy-include", "target-pull-source-html-missing-modules" };

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		GlobalParameterSingleton globals = GlobalParameterSingleton.getInstance();
		for (String name : GLOBALS) {
			// A name the program does not hand over is not touched, so a global value set earlier
			// for it stays as it was.
			if (support.hasParameter(name)) {
				globals.addNameValuePair(name, support.getParameterValue(name));
			}
		}
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
