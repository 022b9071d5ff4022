/*
 * Runs the structure-building task by wrapping the adapter input and output in a TaskSupportImpl,
 * passing it to a new UnibasicStructureImpl and returning that status; exceptions from either step
 * propagate to the caller.
 */
package com.midadex.lang.unibasic.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.unibasic.task.impl.UnibasicStructureImpl;

public class Structure implements IFrameworkGraphene, CoreConstants {
	
	@Override
	public TaskStatus execute(IAdapterInput input, IAdapterOutput output,
			IEnvironment environment) throws Exception {
		
		ITaskSupport ts = new TaskSupportImpl (input, output);
		UnibasicStructureImpl impl = new UnibasicStructureImpl ();
		
		// The status is returned as is, with no handling added here.
		return impl.execute(ts);

	}

}
