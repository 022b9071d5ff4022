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
 * Adds to the isolated graph (source-path) the data trace of its vertices in the local
 * combined graph (source-rdf): the vertices and edges by which each reaches a constant (VALUE).
 * Writes it as RDF (target-rdf) and GraphML (target-graphml).
 */
public class PropagateConstantsImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = new Graph("DATA_TRACE");
		Graph isolated = GraphTasks.read(support, "source-path");
		graph.importGraph(isolated);
		Graph local = GraphTasks.read(support, "source-rdf");
		Set<Vertex> trace = new HashSet<>();
		for (Vertex vertex : isolated.getVertices()) {
			// A vertex of the isolated graph that the local graph does not hold adds nothing.
			Vertex localVertex = local.findVertex(vertex);
			if (localVertex != null) {
				// The forward reach is taken once for each vertex and shared by all its constants.
				Set<Vertex> reached = GraphTasks.trace(List.of(localVertex), false);
				for (Vertex constant : GraphTasks.constants(localVertex)) {
					Set<Vertex> path = new HashSet<>(reached);
					// Forward from the vertex and backward from the constant meet on the vertices
					// of a path between them: with A→B→"5" and A→C, the path is A, B and "5", and
					// C stays out.
					path.retainAll(GraphTasks.trace(List.of(constant), true));
					trace.addAll(path);
				}
			}
		}
		// Only trace vertices of the local graph are added to the isolated ones.
		graph.importGraph(local.cloneWithVertexConstraint(trace));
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
