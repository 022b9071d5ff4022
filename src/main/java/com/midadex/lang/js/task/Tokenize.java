/*
 * Runs the JavaScript tokenizing task over the input and output adapters, wrapped in a task
 * support object, and returns its status unchanged; the environment argument is not used.
 */
package com.midadex.lang.js.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.js.task.impl.JavaScriptTokenizeImpl;

public class Tokenize implements IFrameworkGraphene {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		ITaskSupport support	= new TaskSupportImpl(source, target);
		JavaScriptTokenizeImpl task= new JavaScriptTokenizeImpl();

		return task.execute(support);
	}
}
