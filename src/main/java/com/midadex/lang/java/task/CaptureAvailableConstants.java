/*
 * Runs the constant-capture step for the framework: execute wraps source and target in a
 * JavaSupport, builds a new CaptureAvailableConstantsImpl on every call and returns its TaskStatus
 * as is.
 */
package com.midadex.lang.java.task;

import com.midadex.common.analysis.JavaPredicates;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.java.ast.JavaSupport;
import com.midadex.lang.java.task.impl.CaptureAvailableConstantsImpl;

public class CaptureAvailableConstants implements IFrameworkGraphene,CoreConstants,TransitionalConstants{
	final JavaPredicates javaPredicates=new JavaPredicates();
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			// JavaSupport is assigned to a TaskSupportImpl variable, so it is a subclass of it,
			// and the task receives the Java-specific object.
			TaskSupportImpl support = new JavaSupport(source,target);
			// A fresh task per call keeps instance state in it from carrying over between runs.
			CaptureAvailableConstantsImpl task = new CaptureAvailableConstantsImpl();
		return task.execute(support);
	}
}
