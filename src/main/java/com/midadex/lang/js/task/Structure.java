/*
 * Runs the JavaScript structure task by wrapping the input and output adapters in a task support
 * object and returning that task's status; the environment argument is not passed on.
 */
package com.midadex.lang.js.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.js.task.impl.JavaScriptStructureImpl;

public class Structure implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		ITaskSupport support	= new TaskSupportImpl(source, target);
		JavaScriptStructureImpl task= new JavaScriptStructureImpl();
		return task.execute(support);
	}

}
