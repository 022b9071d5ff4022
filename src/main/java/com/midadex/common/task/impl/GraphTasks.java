package com.midadex.common.task.impl;

import com.midadex.framework.gson.GsonHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midadex.framework.ast.ClassCatalog;
import com.midadex.framework.ast.ClassProperties;
import com.midadex.framework.ast.MethodDeclaration;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * What the dependency steps of the Java model share: the graph of an RDF parameter, the traced
 * part of a graph, the class catalog json, the constants (VALUE vertices) a vertex reaches, and the GraphML and RDF of a
 * result.
 */
final class GraphTasks {

	private GraphTasks() {
	}

	static Graph read(ITaskSupport support, String name) throws Exception {
		// The parameter name is passed as both arguments.
		return support.getOrCreateSupplementalGraph(name, name);
	}

	/** the class catalog json (a ClassCatalog): class path to its method names, empty when there is none */
	static Map<String, List<String>> catalog(ITaskSupport support, String name) throws Exception {
		Map<String, List<String>> catalog = new TreeMap<>();
		// An empty parameter, or a name that is no file, gives an empty catalog instead of an
		// error.
		File file = support.getParameterValue(name).isEmpty() ? null : support.getSupplementalFile(name);
		if (file != null && file.isFile()) {
			// The json must be an object whose "classes" maps each class path to an array of
			// objects with a "name", as {"classes": {"a.B": [{"name": "m"}]}}; no "classes" gives
			// an empty catalog.
			JsonObject classes = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("classes");
			for (Map.Entry<String, JsonElement> entry : classes == null ? Set.<Map.Entry<String, JsonElement>>of() : classes.entrySet()) {
				List<String> methods = new ArrayList<>();
				for (JsonElement method : entry.getValue().getAsJsonArray()) {
					methods.add(method.getAsJsonObject().get("name").getAsString());
				}
				// put, so a later entry for the same key would replace the earlier one.
				catalog.put(entry.getKey(), methods);
			}
		}
		return catalog;
	}

	/** writes the classes with their methods as a ClassCatalog json */
	static void writeCatalog(ITaskSupport support, String name, Map<String, List<String>> classes, boolean sourceAvailable) throws Exception {
		// Nothing is built when the target parameter is empty.
		if (!support.getParameterValue(name).isEmpty()) {
			ClassProperties cp = new ClassProperties();
			cp.setSourceAvailable(sourceAvailable);
			ClassCatalog catalog = new ClassCatalog();
			for (Map.Entry<String, List<String>> entry : classes.entrySet()) {
				List<MethodDeclaration> methods = new ArrayList<>();
				for (String method : entry.getValue()) {
					methods.add(new MethodDeclaration(method, null, false));
				}
				// The class path is given as both of the first two arguments.
				catalog.addPath(entry.getKey(), entry.getKey(), methods, cp, support);
			}
			writeJson(support, name, catalog);
		}
	}

	static void writeJson(ITaskSupport support, String name, Object value) throws Exception {
		if (!support.getParameterValue(name).isEmpty()) {
			PrintWriter out = support.getSupplementalPrintWriter(name);
			out.print(GsonHelper.toJsonFormatted(value));
			support.flushAndClose(out);
		}
	}

	/** the vertices whose base name holds a match of the filter (every vertex for an empty filter) */
	static List<Vertex> roots(Graph graph, String filter) {
		// find() takes a match anywhere in the base name: "Pay" takes "CalcPayroll". The empty
		// filter becomes ".*", which every name holds.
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
		// For the inverse trace the reverse edges are built once, over the whole graph of the
		// first root, so all roots must belong to one graph.
		if (inverse && !roots.isEmpty()) {
			for (Vertex vertex : roots.get(0).getOwnerGraph().getVertices()) {
				for (Edge edge : vertex.getForwardEdges()) {
					callers.computeIfAbsent(edge.getTargetVertex(), key -> new ArrayList<>()).add(vertex);
				}
			}
		}
		Set<Vertex> traced = new HashSet<>();
		// Depth-first with an explicit stack; a vertex may enter open several times, but
		// traced.add lets it be expanded only once, which also stops cycles.
		List<Vertex> open = new ArrayList<>(roots);
		while (!open.isEmpty()) {
			Vertex vertex = open.remove(open.size() - 1);
			if (traced.add(vertex)) {
				if (inverse) {
					// Backward means to every vertex with a forward edge into this one.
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
		// The trace holds the vertex itself, so a VALUE vertex counts as one of its own constants.
		for (Vertex reached : trace(List.of(vertex), false)) {
			if (reached.isType(OntClass.VALUE)) {
				constants.add(reached);
			}
		}
		return constants;
	}

	/**
	 * Each output is written only when its parameter is non-empty; note rdf comes before graphml
	 * among the arguments.
	 */
	static void write(ITaskSupport support, Graph graph, String rdf, String graphml) throws Exception {
		if (!support.getParameterValue(graphml).isEmpty()) {
			GraphFilter filter = new GraphFilterDefault();
			// The GraphML labels vertices by their base names.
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
