package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;

/**
 * Merges the call graph (source-path, RDF) and the CRUD graph (source-rdf) into one flow graph, a
 * vertex that both hold standing once, and writes it as RDF (target-rdf) and GraphML
 * (target-path).
 */
public class MergeCallAndCrudGraphImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = new Graph("CALL_AND_CRUD");
		// A new graph, the call graph imported before the CRUD graph.
		graph.importGraph(GraphTasks.read(support, "source-path"));
		graph.importGraph(GraphTasks.read(support, "source-rdf"));
		// RDF goes to target-rdf and GraphML to target-path.
		GraphTasks.write(support, graph, "target-rdf", "target-path");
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
