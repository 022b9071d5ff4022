/*
 * Wraps the source and target in a TaskSupportImpl and hands all JCL parsing to JclParserImpl.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.jcl.task.impl.JclParserImpl;

public class JclParser implements IFrameworkGraphene
{
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
	{
		ITaskSupport support = new TaskSupportImpl(source, target);

		JclParserImpl task = new JclParserImpl();

		// The status from JclParserImpl is returned unchanged.
		return task.execute(support);
	}
}
