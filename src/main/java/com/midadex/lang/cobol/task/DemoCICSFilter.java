/*
 * Reduces the main module graph to the part that links chosen source modules to chosen target
 * modules, with the bounds read from a JSON GraphBounds document in the input. A depth-first walk
 * starts at each matching MODULE vertex, follows CALLS and ACCESSES edges, and collects vertices
 * into one shared selection set. The main graph is then cloned keeping only those vertices and
 * written as forward GraphML with base names.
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
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graph.GraphBounds;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang3.ArrayUtils;

public class DemoCICSFilter implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();

		TaskSupportImpl support = new CobolSupport(source, target);

		Graph graph = support.getGraphMain();

		String json = source.asString();

		Gson gson = new Gson();
		GraphBounds graphBounds = gson.fromJson(json, GraphBounds.class);

		Set<Vertex> selectionListMain = new HashSet<Vertex>();
		
		// When no sources are given, every module becomes a start vertex.
		for (Vertex v : graph.getVertexList(OntClass.MODULE)) {
			if (graphBounds.hasNoSources() || graphBounds.containsSource(v.getBaseName())) {
				Stack<Vertex> candidateList = new Stack<Vertex>();
				// A new visited set for each start lets a module be walked again from another
				// start, while the stack holds the current path from that start.
				walkAndFilter(v, graphBounds, selectionListMain, candidateList, new HashSet<Vertex>());
			}
		}

		Graph graphLocal = support.getGraphLocalCics();
		// The output is the main graph restricted to the selected vertices.
		graphLocal = graph.cloneWithVertexConstraint(selectionListMain);
		
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graphLocal, target.getPrintWriter(), filter);
		
		return result;
	}

	
	/**
	 * When targets exist, a vertex is selected only if it lies on a path ending in a target; with
	 * sources {A}, targets {D} and edges A→B→D, the walk selects A, B and D. When there are no
	 * targets, every vertex reached is selected.
	 */
	private void walkAndFilter(Vertex v, 
			GraphBounds graphBounds, 
			Set<Vertex> selectionList, 
			Stack<Vertex> candidateList,
			HashSet<Vertex> visited) {
	
		// Visited is shared across one start vertex, so a vertex reached on an earlier branch is
		// not walked again. If it is already selected, the current path to it is added.
		if (visited.contains(v) && selectionList.contains(v)) {
			selectionList.addAll(candidateList);
		}
		if (!visited.contains(v)) {
			visited.add(v);
			candidateList.push(v);
			
			// Reaching a target ends the branch, so its own outgoing edges are not followed.
			if (graphBounds.containsTarget(v.getBaseName())) {
				selectionList.addAll(candidateList);	
			
			} else {		
				if (graphBounds.hasNoTargets()) {
					selectionList.add(v);
				}
				
				// CALLS edges are walked before ACCESSES edges.
				Edge[] edges = ArrayUtils.addAll(v.getEdgeList(OntProperty.CALLS), v.getEdgeList(OntProperty.ACCESSES));
				for (Edge edge : edges) {
					walkAndFilter(edge.getTargetVertex(), graphBounds, selectionList, candidateList, visited);
				}
			}

			// Popping on the way back keeps the stack equal to the path from the start vertex to
			// the current one.
			candidateList.pop();
		}		
	}
}
