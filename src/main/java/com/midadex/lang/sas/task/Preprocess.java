/*
 * Framework entry point for the SAS preprocess step: wraps the adapter input and output in a
 * TaskSupportImpl, hands it to SasPreprocessImpl and returns that task's status unchanged.
 */
package com.midadex.lang.sas.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.sas.task.impl.SasPreprocessImpl;

public class Preprocess implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		ITaskSupport support = new TaskSupportImpl(source, target);
		SasPreprocessImpl task = new SasPreprocessImpl();
		// The IEnvironment argument is not forwarded.
		return task.execute(support);
	}

}
