/*
 * Wraps the source and target in a TaskSupportImpl and passes tokenizing to JclTokenizeImpl,
 * returning its status unchanged; the environment argument is not used.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.jcl.task.impl.JclTokenizeImpl;

public class Tokenize implements IFrameworkGraphene {
	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, 
			IEnvironment parm) throws Exception {
		
	    final ITaskSupport support = new TaskSupportImpl(source, target);
	    final JclTokenizeImpl task = new JclTokenizeImpl();
		
		return task.execute(support);
		
	}
}
