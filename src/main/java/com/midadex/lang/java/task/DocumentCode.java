/*
 * Runs the code-documentation step: execute wraps source and target in a plain TaskSupportImpl,
 * hands it to a new DocumentCodeImpl and returns the status that task gives back.
 */
package com.midadex.lang.java.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.java.task.impl.DocumentCodeImpl;

public class DocumentCode implements IFrameworkGraphene,CoreConstants,TransitionalConstants{
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			// Plain TaskSupportImpl is used here, not the Java-specific JavaSupport some other
			// steps build.
			ITaskSupport support = new TaskSupportImpl(source,target);
			DocumentCodeImpl task = new DocumentCodeImpl();
		// The task's status is returned without any change or check.
		return task.execute(support);
	}
}
