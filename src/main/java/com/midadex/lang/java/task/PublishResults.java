/*
 * Runs the result-publishing step: execute builds a JavaSupport from source and target, passes it
 * to a new PublishResultsImpl and returns the status that task reports.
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
import com.midadex.lang.java.task.impl.PublishResultsImpl;

public class PublishResults implements IFrameworkGraphene,CoreConstants,TransitionalConstants{
	final JavaPredicates javaPredicates=new JavaPredicates();
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			// JavaSupport is stored in a TaskSupportImpl variable, which compiles only because it
			// is a subclass of it.
			TaskSupportImpl support = new JavaSupport(source,target);
			PublishResultsImpl task = new PublishResultsImpl();
		// Exceptions from publishing are not caught here and pass to the framework caller.
		return task.execute(support);
	}
}
