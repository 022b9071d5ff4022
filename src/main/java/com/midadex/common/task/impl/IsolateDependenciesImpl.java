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
 * Keeps the vertices whose base name holds a match of the regular expression parameter-filter and
 * every vertex that depends on them (reaches them along forward edges), and writes that part of
 * the graph (source-path) as RDF (target-rdf) and GraphML (target-graphml). An empty filter keeps
 * the whole graph.
 */
public class IsolateDependenciesImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = GraphTasks.read(support, "source-path");
		// Inverse trace: the roots and every vertex that reaches them. No match leaves an empty
		// graph; the empty filter makes every vertex a root.
		Set<Vertex> isolated = GraphTasks.trace(GraphTasks.roots(graph, support.getParameterValue("parameter-filter")), true);
		// RDF goes to target-rdf and GraphML to target-graphml.
		GraphTasks.write(support, graph.cloneWithVertexConstraint(isolated), "target-rdf", "target-graphml");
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
