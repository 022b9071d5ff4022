/*
 * Framework entry point for the SAS structure step: builds a TaskSupportImpl over the adapter
 * input and output and runs SasStructureImpl on it. That task reads the token document and sets
 * the tree on the target only when validation passes.
 */
package com.midadex.lang.sas.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.sas.task.impl.SasStructureImpl;

public class Structure implements IFrameworkGraphene, CoreConstants {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		ITaskSupport support = new TaskSupportImpl(source, target);
		SasStructureImpl task = new SasStructureImpl();
		return task.execute(support);
	}
}
