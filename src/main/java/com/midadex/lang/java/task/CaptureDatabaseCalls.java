/*
 * Runs the database-call capture step: execute builds a JavaSupport from source and target, gives
 * it to a new CaptureDatabaseCallsImpl and returns that task's status.
 */
package com.midadex.lang.java.task;

import com.midadex.common.analysis.JavaConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.java.ast.JavaSupport;
import com.midadex.lang.java.task.impl.CaptureDatabaseCallsImpl;

public class CaptureDatabaseCalls implements IFrameworkGraphene,JavaConstants,TransitionalConstants{
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			// Held through the ITaskSupport interface, so only that type's view of JavaSupport is
			// visible here.
			ITaskSupport support = new JavaSupport(source,target);
			CaptureDatabaseCallsImpl task = new CaptureDatabaseCallsImpl();
		// Exceptions thrown by the task pass straight to the caller.
		return task.execute(support);
	}
}
