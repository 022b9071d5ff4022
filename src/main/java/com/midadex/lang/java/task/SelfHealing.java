/*
 * Runs the self-healing step: execute wraps source and target in a JavaSupport, gives it to a new
 * SelfHealingImpl and returns that task's TaskStatus unchanged.
 */
package com.midadex.lang.java.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.java.ast.JavaSupport;
import com.midadex.lang.java.task.impl.SelfHealingImpl;

public class SelfHealing implements IFrameworkGraphene,CoreConstants,TransitionalConstants{
	public TaskStatus execute(
		final IAdapterInput source
		, final IAdapterOutput target
		, final IEnvironment environment) throws Exception {
			// The Java-specific support is held through the ITaskSupport interface.
			ITaskSupport support = new JavaSupport(source,target);
			SelfHealingImpl task = new SelfHealingImpl();
		// Any exception from the task propagates, as execute declares throws Exception.
		return task.execute(support);
	}
}
