/*
 * Thin task entry point for GraphML generation: it wraps the input and output in a CobolSupport
 * and hands all the work, including the returned status, to DependencyGraphMLImpl.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.task.impl.DependencyGraphMLImpl;

/**
 *  Generate graph ml
 */
public class DependencyGraphML implements
		IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws Exception {

		TaskSupportImpl support = new CobolSupport(source, target);

		DependencyGraphMLImpl dependencyGraphML = new DependencyGraphMLImpl();

		// The cast narrows the support to the ITaskSupport interface that the implementation's
		// execute takes.
		return dependencyGraphML.execute((ITaskSupport) support);
	}
}
