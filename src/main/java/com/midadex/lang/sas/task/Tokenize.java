/*
 * Framework entry point for the SAS tokenize step: wraps input and output in a TaskSupportImpl,
 * runs SasTokenizeImpl and returns its status, ignoring the environment argument.
 */
package com.midadex.lang.sas.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.sas.task.impl.SasTokenizeImpl;

public class Tokenize implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		ITaskSupport support = new TaskSupportImpl(source, target);
		SasTokenizeImpl task = new SasTokenizeImpl();
		// A new task object is built for each call, so no state carries over between files.
		return task.execute(support);
	}

}
