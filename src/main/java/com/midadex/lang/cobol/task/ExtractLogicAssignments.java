/*
 * Adapts the framework task call to a support-object implementation: the source and target
 * adapters are wrapped in a CobolSupport, and all real work and the returned status come from
 * ExtractLogicAssignmentsImpl.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.task.impl.ExtractLogicAssignmentsImpl;

public class ExtractLogicAssignments extends VertexTask implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		// The environment argument is not passed on; the implementation sees only the two
		// adapters, through the support object.
		ITaskSupport support = new CobolSupport(source,target);
		ExtractLogicAssignmentsImpl extractLogicAssignments = new ExtractLogicAssignmentsImpl();
		return extractLogicAssignments.execute(support);
	}
	
}
