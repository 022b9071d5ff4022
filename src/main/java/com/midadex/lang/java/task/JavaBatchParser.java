/*
 * Runs the batch-parsing step: execute builds a JavaSupport from source and target, hands it to a
 * new JavaBatchParserImpl and returns that task's status unchanged.
 */
package com.midadex.lang.java.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.lang.java.ast.JavaSupport;
import com.midadex.lang.java.task.impl.JavaBatchParserImpl;

public class JavaBatchParser implements IFrameworkGraphene,CoreConstants{
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			// Java-specific support, held through the ITaskSupport interface.
			ITaskSupport support = new JavaSupport(source,target);
			JavaBatchParserImpl task = new JavaBatchParserImpl();
		// Any exception from the task reaches the caller.
		return task.execute(support);
	}
}
