package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Traces the graph of the source (RDF) from the vertices whose base name matches the regular
 * expression parameter-filter along their forward edges, and writes the traced part as GraphML
 * (target-graphml) and RDF (target-rdf). An empty filter keeps the whole graph.
 */
public class IsolateGraphModelImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// The graph takes this file's name.
		Graph graph = support.getOrCreateSupplementalGraph("source-path", support.getFileName());
		String filter = support.getParameterValue("parameter-filter");
		Pattern pattern = Pattern.compile(filter.isEmpty() ? ".*" : filter);

		List<Vertex> roots = new ArrayList<>();
		for (Vertex vertex : graph.getVertices()) {
			// matches() needs the whole base name, unlike GraphTasks.roots, which uses find():
			// here "Pay" takes "Pay" but not "CalcPay".
			if (pattern.matcher(vertex.getBaseName()).matches()) {
				roots.add(vertex);
			}
		}
		// Forward trace: the roots and everything they reach; callers of the roots are not kept.
		GraphTasks.write(support, graph.cloneWithVertexConstraint(GraphTasks.trace(roots, false)), "target-rdf", "target-graphml");
		return new TaskStatus();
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
