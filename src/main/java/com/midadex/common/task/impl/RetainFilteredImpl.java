package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps of the constants-only graph (source-path) the vertices whose base name matches the
 * regular expression parameter-filter, the vertices that reach them and the constants they reach,
 * and writes it as RDF (target-rdf) and GraphML (target-graphml). An empty filter keeps all.
 */
public class RetainFilteredImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = GraphTasks.read(support, "source-path");
		List<Vertex> roots = GraphTasks.roots(graph, support.getParameterValue("parameter-filter"));
		// Union of the traces in both directions from the same roots; tracing one way only would
		// drop either the vertices that reach the matches or the constants they reach.
		Set<Vertex> kept = GraphTasks.trace(roots, true);
		kept.addAll(GraphTasks.trace(roots, false));
		// Only the kept vertices go into the clone that is written.
		GraphTasks.write(support, graph.cloneWithVertexConstraint(kept), "target-rdf", "target-graphml");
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
