/*
 * Exports a stored graph as GraphML showing CRUD and call relations between modules. The graph is
 * fetched from GraphContainer by the vertex-field parameter, and a default filter drops fragment
 * and process vertices. CRUD edges plus CALLS and CALLED_BY edges are marked active. The same
 * filter then drives an overall export and a per-module export to the same target, in that order.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;

public class DependencyCrudGraphML implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();

		// Unlike the capability variant, module vertices are not excluded, so module-to-module
		// calls can appear.
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));

		GraphFilter filter = new GraphFilterDefault();

		// Exclude fragments, processes and called-by edges
		filter.addExclusion(OntClass.MODULEFRAGMENT);
		filter.addExclusion(OntClass.PROCESS);
		filter.addExclusion(OntProperty.CALLED_BY);

		filter.addActiveEdge(OntProperty.CREATE);
		filter.addActiveEdge(OntProperty.READ);
		filter.addActiveEdge(OntProperty.UPDATE);
		filter.addActiveEdge(OntProperty.DELETE);

		// Override for call
		filter.addActiveEdge(OntProperty.CALLS);
		filter.addActiveEdge(OntProperty.CALLED_BY);

		GraphmlUtils.buildOverallGraphmlFromGraphModule(target , graph, filter);
		GraphmlUtils.buildGraphmlFromGraphModule(target , graph, filter);

		return result;
	}
}
