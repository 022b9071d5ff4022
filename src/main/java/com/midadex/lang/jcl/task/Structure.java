/*
 * Runs the JCL structure task by wrapping the adapters in a TaskSupportImpl and handing it to
 * JclStructureImpl.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.jcl.task.impl.JclStructureImpl;

public class Structure implements IFrameworkGraphene, CobolConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
	        throws Exception {

		ITaskSupport support = new TaskSupportImpl(source, target);
		
		JclStructureImpl task = new JclStructureImpl();


		// The status comes straight from JclStructureImpl, so its result and any exception reach
		// the caller unchanged.
		return task.execute(support);
	}

}
