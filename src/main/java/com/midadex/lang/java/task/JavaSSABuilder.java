/*
 * Runs the SSA-building step: execute wraps source and target in a plain TaskSupportImpl, hands it
 * to a new JavaSSABuilderImpl and returns its TaskStatus to the framework.
 */
package com.midadex.lang.java.task;

import com.midadex.common.analysis.JavaPredicates;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.java.task.impl.JavaSSABuilderImpl;

public class JavaSSABuilder implements IFrameworkGraphene,CoreConstants,TransitionalConstants{
	final JavaPredicates javaPredicates=new JavaPredicates();
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			// Plain TaskSupportImpl is used here rather than JavaSupport, so the task gets the
			// general support type.
			ITaskSupport support = new TaskSupportImpl(source,target);
			// A new task per call keeps instance state in it from being shared between runs.
			JavaSSABuilderImpl task = new JavaSSABuilderImpl();
		return task.execute(support);
	}
}
