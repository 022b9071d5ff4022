/*
 * Adapts the framework task entry point to AbstractLogicImpl: execute wraps the input and output
 * in a CobolSupport and returns whatever status the implementation produces.
 */
package com.midadex.lang.cobol.task;

import com.midadex.common.task.impl.AbstractLogicImpl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.CobolSupport;

public class AbstractLogic
implements IFrameworkGraphene, CoreConstants{

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
	throws Exception{
		// A new support object and implementation are made on every call, so no state is kept
		// between runs here.
		ITaskSupport support = new CobolSupport(source, target);
		AbstractLogicImpl al = new AbstractLogicImpl();
		return al.execute(support);
	}

}
