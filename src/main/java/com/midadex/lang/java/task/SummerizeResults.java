/*
 * Runs the result-summary step: execute wraps source and target in a JavaSupport, passes it to a
 * new SummerizeResultsImpl and returns the TaskStatus that task gives back.
 */
package com.midadex.lang.java.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.java.ast.JavaSupport;
import com.midadex.lang.java.task.impl.SummerizeResultsImpl;

public class SummerizeResults implements IFrameworkGraphene,CoreConstants,TransitionalConstants{
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			// JavaSupport is typed as its TaskSupportImpl superclass, but the task still receives
			// the Java-specific object.
			TaskSupportImpl support = new JavaSupport(source,target);
			SummerizeResultsImpl task = new SummerizeResultsImpl();
		// The status from the task is returned without any check.
		return task.execute(support);
	}
}
