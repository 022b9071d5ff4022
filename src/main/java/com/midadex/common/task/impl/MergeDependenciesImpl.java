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
import java.util.Map;
import java.util.Set;

/**
 * Integrates the local combined graph (source-path, RDF) with the local class catalog
 * (source-json): each class of the catalog contains its methods, so a call to a method of a local
 * class reaches that class. Writes the integrated graph as RDF (target-path) and GraphML
 * (target-graphml).
 */
public class MergeDependenciesImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = new Graph("INTEGRATED");
		graph.importGraph(GraphTasks.read(support, "source-path"));
		// An empty source-json gives an empty catalog and so the imported graph unchanged.
		for (Map.Entry<String, List<String>> entry : GraphTasks.catalog(support, "source-json").entrySet()) {
			// Every catalog class gets a vertex, even when none of its methods is found.
			Vertex classVertex = graph.findOrCreateVertex(OntClass.CLASSIFIER, entry.getKey());
			for (String method : entry.getValue()) {
				// Methods are looked up under "class.method", as "com.a.B" and "calc" give
				// "com.a.B.calc"; a method not in the graph gets no vertex and no edge.
				Vertex target = graph.findVertex(OntClass.TRANSFERTARGET, entry.getKey() + "." + method);
				if (target != null) {
					classVertex.addEdge(OntProperty.CONTAINS, target);
				}
			}
		}
		// RDF goes to target-path and GraphML to target-graphml.
		GraphTasks.write(support, graph, "target-path", "target-graphml");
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
