package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collapses the data trace (source-path): each vertex that is not a VARIABLE gets a direct
 * edge to every constant (VALUE) it reaches, and the VARIABLE vertices between are left out.
 * Writes it as RDF (target-rdf) and GraphML (target-graphml).
 */
public class CollapseConstantsImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph trace = GraphTasks.read(support, "source-path");
		// VARIABLE vertices are dropped from the new graph; every other vertex is kept.
		Set<Vertex> kept = new HashSet<>();
		for (Vertex vertex : trace.getVertices()) {
			if (!vertex.isType(OntClass.VARIABLE)) {
				kept.add(vertex);
			}
		}
		// The new graph holds only the kept vertices, so each trace vertex is looked up in it
		// below.
		Graph graph = trace.cloneWithVertexConstraint(kept);
		for (Vertex vertex : kept) {
			if (!vertex.isType(OntClass.VALUE)) {
				// The search starts from the trace vertex, so it can pass through VARIABLE
				// vertices that the new graph lacks.
				for (Vertex constant : GraphTasks.constants(vertex)) {
					Vertex source = graph.findVertex(vertex);
					Vertex target = graph.findVertex(constant);
					// Prevents doubling an edge that already exists or was added for an earlier
					// constant.
					if (!source.contains(OntProperty.USES, target)) {
						source.addEdge(OntProperty.USES, target);
					}
				}
			}
		}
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
