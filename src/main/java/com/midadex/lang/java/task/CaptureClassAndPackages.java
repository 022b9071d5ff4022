/*
 * Runs the class-and-package capture step: execute wraps source and target in a JavaSupport,
 * passes it to a new CaptureClassAndPackagesImpl and returns the status that task reports.
 */
package com.midadex.lang.java.task;

import com.midadex.common.analysis.JavaConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.java.ast.JavaSupport;
import com.midadex.lang.java.task.impl.CaptureClassAndPackagesImpl;

public class CaptureClassAndPackages implements IFrameworkGraphene,JavaConstants,TransitionalConstants{
	protected Object value;
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			// The Java-specific support is held through its TaskSupportImpl superclass type; the
			// task still gets the JavaSupport object.
			TaskSupportImpl support = new JavaSupport(source,target);
			CaptureClassAndPackagesImpl task = new CaptureClassAndPackagesImpl();
		// Exceptions from the task are not caught here and reach the framework caller.
		return task.execute(support);
	}
}
