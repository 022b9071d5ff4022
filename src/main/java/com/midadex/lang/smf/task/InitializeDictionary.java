/*
 * Framework entry point for the data dictionary reset: it builds a CobolSupport over the input and
 * output adapters and runs InitializeDictionaryImpl with it, returning that task's status.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;

import java.io.IOException;

/**
 * When this task is part of a pipeline, it will drop and create the data dictionary table.
 *
 */

public class InitializeDictionary implements IFrameworkGraphene, CoreConstants{

	public TaskStatus execute(IAdapterInput source,
			IAdapterOutput target, IEnvironment parm) throws IOException {
		TaskSupportImpl support = new CobolSupport(source, target);
		InitializeDictionaryImpl initializeDictionary = new InitializeDictionaryImpl();
		// The cast passes the support object as ITaskSupport, the type the task's execute takes;
		// the IEnvironment argument is not used.
		return initializeDictionary.execute((ITaskSupport) support);
	}

}
