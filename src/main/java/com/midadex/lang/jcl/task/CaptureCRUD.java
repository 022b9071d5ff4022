/*
 * Wraps the input and output in a CobolSupport and returns whatever JclCaptureCRUDImpl's execute
 * gives for it.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.jcl.task.impl.JclCaptureCRUDImpl;

/**
 * CaptureCRUD - delegates to JclCaptureCRUDImpl.
 */
public class CaptureCRUD implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		// The environment parameter is not passed on; the implementation receives only the support
		// object.
		ITaskSupport support = new CobolSupport ( source, target );

		JclCaptureCRUDImpl task = new JclCaptureCRUDImpl();
		return (task.execute(support));
	}
}
