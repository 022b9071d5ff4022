/*
 * Sets up the graph output for the run. It builds a filter that shows vertices by base name and
 * hides edge names, then registers RDF and GraphML save targets and the filter on the main graph
 * parameters.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.common.analysis.JavaPredicates;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

public class SummerizeResultsImpl implements IStandaloneTask, CoreConstants {

	final JavaPredicates javaPredicates = new JavaPredicates();
    @Override
    @SuppressWarnings("unused")
	public TaskStatus execute(ITaskSupport support) {
    	// The status is returned as created, since no step here sets it.
    	TaskStatus result = new TaskStatus();
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		// The save targets and the filter are applied in one chained call on the parameters from
		// getGraphMainParameters.
		support
			.getGraphMainParameters()
				.saveRdf("target-rdf-1")
				.saveGraphml("target-graphml-1")
				.setGraphFilter(filter)
				;
    	return result;
    }

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
