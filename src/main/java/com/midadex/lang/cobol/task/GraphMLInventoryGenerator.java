/*
 * Exports the shared graph named by the vertex-field parameter as GraphML, following edges forward
 * and filtered by GraphFilterDefault.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.PrintWriter;

/**
 * Generates a filtered GraphML file from a COBOL VERTEX graph.
 *
 */
public class GraphMLInventoryGenerator implements IFrameworkGraphene, CoreConstants{

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws Exception {
		// The output name is fixed, so every run writes to business-data.graphml under the target
		// rather than to a name derived from the input.
		PrintWriter out = target.getPrintWriter("business-data.graphml");
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		GraphFilter filter = new GraphFilterDefault();
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);
		return new TaskStatus();
	}




}
