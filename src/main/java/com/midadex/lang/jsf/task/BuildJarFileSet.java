/*
 * Framework task that wraps the source and target adapters in a TaskSupportImpl and hands the work
 * to a new BuildJarFileSetImpl. Each execute call uses its own implementation instance and returns
 * that instance's status unchanged.
 */
package com.midadex.lang.jsf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.jsf.task.impl.BuildJarFileSetImpl;

public class BuildJarFileSet implements IFrameworkGraphene, CoreConstants, ModelConstants 
{	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception 
	{
		BuildJarFileSetImpl task = new BuildJarFileSetImpl();
		ITaskSupport support = new TaskSupportImpl(source, target);
		return task.execute(support);
	}
}
