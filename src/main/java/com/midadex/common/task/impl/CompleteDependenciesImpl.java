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
 * Completes the integrated graph (source-rdf) with every vertex and edge of the local
 * combined graph (source-path) that it lacks, and writes it as RDF (target-rdf) and GraphML
 * (target-graphml).
 */
public class CompleteDependenciesImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// A new graph takes the integrated graph first and then the local combined graph, which
		// adds what the first lacks.
		Graph graph = new Graph("INTEGRATED_COMPLETE");
		graph.importGraph(GraphTasks.read(support, "source-rdf"));
		graph.importGraph(GraphTasks.read(support, "source-path"));
		GraphTasks.write(support, graph, "target-rdf", "target-graphml");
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
