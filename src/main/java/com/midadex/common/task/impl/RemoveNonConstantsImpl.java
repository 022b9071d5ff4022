package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps of the collapsed graph (source-path) only the constants (VALUE), the vertices that
 * reach one and what those call, and writes it as RDF (target-rdf) and GraphML (target-graphml).
 */
public class RemoveNonConstantsImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = GraphTasks.read(support, "source-path");
		Set<Vertex> kept = new HashSet<>();
		for (Vertex vertex : graph.getVertices()) {
			// constants() includes the vertex itself, so every VALUE vertex is kept, as is any
			// vertex that reaches one.
			if (!GraphTasks.constants(vertex).isEmpty()) {
				kept.add(vertex);
				// Direct call targets are kept one step deep, even when they reach no constant.
				for (Edge edge : vertex.getEdges(OntProperty.CALLS)) {
					kept.add(edge.getTargetVertex());
				}
			}
		}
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
