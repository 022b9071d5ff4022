package com.midadex.lang.tpf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.tpf.support.RpgSupport;
import com.midadex.lang.tpf.task.impl.ParseImpl;

public class Parse implements IFrameworkGraphene, CoreConstants, TransitionalConstants {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		// The language support wraps source and target so ParseImpl can run without knowing the
		// adapters.
		TaskSupportImpl support = new RpgSupport(source, target);
		ParseImpl parser = new ParseImpl();
		// The parser's status is passed back unchanged as this task's result; closing the support
		// writes the graphs the parser set up.
		TaskStatus status = parser.execute(support);
		support.close();
		return status;
	}

}
