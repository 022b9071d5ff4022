/*
 * Applies a JSON list of manual edge corrections to the main module graph in place. Each entry
 * names a source module, a target module, an action and a relation. The action ADD adds a CALLS or
 * ACCESSES edge, and any other action deletes that edge together with its inverse. Nothing is
 * written to the target output.
 */
package com.midadex.lang.cobol.task;

import com.google.gson.Gson;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.graph.GraphFix;
import com.midadex.lang.cobol.graph.GraphFixList;

import java.util.Set;

public class DemoCICSFix implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();

		TaskSupportImpl support = new CobolSupport(source, target);

		Graph graph = support.getGraphMain();

		String json = source.asString();

		Gson gson = new Gson();
		GraphFixList graphFixList = gson.fromJson(json, GraphFixList.class);

		Set<GraphFix> graphFixes = graphFixList.getGraphFixes();

		for (GraphFix graphFix : graphFixes) {
			// Vertex lookup runs before the action is checked, for deletes as well as adds.
			Vertex vSource = graph.findOrCreateVertex(OntClass.MODULE, graphFix.getSource());
			Vertex vTarget = graph.findOrCreateVertex(OntClass.MODULE, graphFix.getTarget());
			// Action and relation strings are compared case-sensitively; a relation other than
			// ACCESSES or CALLS leaves the graph unchanged for that entry.
			if (graphFix.getAction().equals("ADD")) {
				if (graphFix.getRelation().equals("ACCESSES")) {
					vSource.addEdge(OntProperty.ACCESSES, vTarget);
				} else if (graphFix.getRelation().equals("CALLS")) {
					vSource.addEdge(OntProperty.CALLS, vTarget);
				}
			} else {
				if (graphFix.getRelation().equals("ACCESSES")) {
					vSource.deleteEdgeAndInverse(OntProperty.ACCESSES, vTarget);
				} else if (graphFix.getRelation().equals("CALLS")) {
					vSource.deleteEdgeAndInverse(OntProperty.CALLS, vTarget);
				}
			}
		}

		return result;
	}

}
