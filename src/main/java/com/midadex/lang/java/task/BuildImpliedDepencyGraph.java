/*
 * Adapts the framework's execute call to BuildImpliedDepencyGraphImpl: it wraps source and target
 * in a plain TaskSupportImpl, hands that to a new task object and returns its TaskStatus
 * unchanged.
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
import com.midadex.lang.java.task.impl.BuildImpliedDepencyGraphImpl;

public class BuildImpliedDepencyGraph implements IFrameworkGraphene,CoreConstants{
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			ITaskSupport support = new TaskSupportImpl(source,target);
			BuildImpliedDepencyGraphImpl task = new BuildImpliedDepencyGraphImpl();
		// Any exception from the task propagates, as execute declares throws Exception.
		return task.execute(support);
	}
}
