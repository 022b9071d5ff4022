package com.midadex.common.task.impl;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * What the dependency steps of the Java model share: the graph of an RDF parameter, the traced
 * part of a graph, the constants (VALUE vertices) a vertex reaches, and the GraphML and RDF of a
 * result.
 */
final class GraphTasks {

	private GraphTasks() {
	}

	static Graph read(ITaskSupport support, String name) throws Exception {
		return support.getOrCreateSupplementalGraph(name, name);
	}

	/** the class catalog json: class path to its method names (empty when there is none) */
	@SuppressWarnings("unchecked")
	static Map<String, List<String>> catalog(ITaskSupport support, String name) throws Exception {
		Map<String, List<String>> map = support.getParameterValue(name).isEmpty() ? null : support.getOrCreateSupplementalJsonSource(name, TreeMap.class);
		return map == null ? new TreeMap<>() : map;
	}

	/** the vertices whose base name holds a match of the filter (every vertex for an empty filter) */
	static List<Vertex> roots(Graph graph, String filter) {
		Pattern pattern = Pattern.compile(filter.isEmpty() ? ".*" : filter);
		List<Vertex> roots = new ArrayList<>();
		for (Vertex vertex : graph.getVertices()) {
			if (pattern.matcher(vertex.getBaseName()).find()) {
				roots.add(vertex);
			}
		}
		return roots;
	}

	/** the roots and every vertex reached from them, forward or (inverse) backward */
	static Set<Vertex> trace(List<Vertex> roots, boolean inverse) {
		Map<Vertex, List<Vertex>> callers = new java.util.HashMap<>();
		if (inverse && !roots.isEmpty()) {
			for (Vertex vertex : roots.get(0).getOwnerGraph().getVertices()) {
				for (Edge edge : vertex.getForwardEdges()) {
					callers.computeIfAbsent(edge.getTargetVertex(), key -> new ArrayList<>()).add(vertex);
				}
			}
		}
		Set<Vertex> traced = new HashSet<>();
		List<Vertex> open = new ArrayList<>(roots);
		while (!open.isEmpty()) {
			Vertex vertex = open.remove(open.size() - 1);
			if (traced.add(vertex)) {
				if (inverse) {
					open.addAll(callers.getOrDefault(vertex, List.of()));
				} else {
					for (Edge edge : vertex.getForwardEdges()) {
						open.add(edge.getTargetVertex());
					}
				}
			}
		}
		return traced;
	}

	/** the constants (VALUE vertices) reached forward from the vertex */
	static Set<Vertex> constants(Vertex vertex) {
		Set<Vertex> constants = new HashSet<>();
		for (Vertex reached : trace(List.of(vertex), false)) {
			if (reached.isType(OntClass.VALUE)) {
				constants.add(reached);
			}
		}
		return constants;
	}

	static void write(ITaskSupport support, Graph graph, String rdf, String graphml) throws Exception {
		if (!support.getParameterValue(graphml).isEmpty()) {
			GraphFilter filter = new GraphFilterDefault();
			filter.setViewMode(ViewMode.BASE_NAME);
			PrintWriter out = support.getSupplementalPrintWriter(graphml);
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);
			support.flushAndClose(out);
		}
		if (!support.getParameterValue(rdf).isEmpty()) {
			PrintWriter out = support.getSupplementalPrintWriter(rdf);
			graph.toRDF(out);
			support.flushAndClose(out);
		}
	}
}
