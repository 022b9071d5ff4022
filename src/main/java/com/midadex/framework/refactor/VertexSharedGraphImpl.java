package com.midadex.framework.refactor;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.factory.GraphContainer;

/**
 * Sets up the shared graph named by "vertex-field" that the following tasks of the run fill and
 * read. With "overwrite" false a graph already held under that name is kept; otherwise the run
 * starts it empty. The graphs are held in memory ("memory-db").
 */
public class VertexSharedGraphImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		String field = support.getParameterValue("vertex-field");
		GraphContainer container = GraphContainer.getInstance();
		// Anything but "false", in any case, clears the graph, and so does a missing parameter.
		if (!"false".equalsIgnoreCase(support.getParameterValue("overwrite"))) {
			container.removeGraph(field);
		}
		// Calling this after any removal sets up the graph under the name for the tasks that
		// follow.
		container.getGraph(field);
		CoreLogger.showStatus("Shared Graph", field);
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
