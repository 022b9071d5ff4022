package com.midadex.framework.refactor;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.factory.GraphContainer;

/**
 * Sets up the shared vertex graph named by "vertex-field", so that the later tasks of the run that
 * name the same field work on one graph. Graphs are kept in memory ("memory-db").
 */
public class VertexSharedGraphImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		String field = support.getParameterValue("vertex-field");
		if (!field.isEmpty()) {
			GraphContainer.getInstance().getGraph(field);
			support.showStatus("Shared Graph", field);
		}
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
