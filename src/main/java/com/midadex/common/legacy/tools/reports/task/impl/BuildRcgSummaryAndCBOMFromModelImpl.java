/*
 * Builds three json outputs from one call graph map, in a fixed order: the call graph with
 * constants, then the bill of materials, then the dashboard. The map rcg is shared by all three
 * steps, and the bill of materials finds its callers and constants only in what withConstants
 * added to it, so the constants must be merged first. The dashboard counts come from the map and
 * from the components list of the second step. buildRcg and writeJson belong to
 * BuildRcgFromRdfImpl, and writeJson writes an output only when its target parameter is set.
 */
package com.midadex.common.legacy.tools.reports.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * From the data-trace model (source-path, RDF) and the class catalog (source-json-1): the resolved
 * call graph with the constants of each caller (target-path), the bill of materials of the calls
 * into the API that parameter-filter selects, each with its callers and the constants they use
 * (target-json-1), and the dashboard counts with the metrics summary (source-json-2) of the
 * project parameter-root (target-json-2).
 */
public class BuildRcgSummaryAndCBOMFromModelImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// The constants are merged into the map that buildRcg returns before anything reads it, so
		// each later step sees the "value" entries.
		Map<String, Map<String, String>> rcg = withConstants(support, BuildRcgFromRdfImpl.buildRcg(support, "source-json-1"));
		BuildRcgFromRdfImpl.writeJson(support, "target-path", rcg);

		Graph graph = support.getOrCreateSupplementalGraph("source-path", "RCG");
		String filter = support.getParameterValue("parameter-filter");
		// An empty filter becomes ".*", which matches every name. find() matches anywhere in the
		// name, so the filter "Cipher" selects "javax.crypto.Cipher.getInstance".
		Pattern pattern = Pattern.compile(filter.isEmpty() ? ".*" : filter);
		List<Map<String, Object>> components = new ArrayList<>();
		TreeSet<String> allConstants = new TreeSet<>();
		for (Vertex asset : graph.getVertices()) {
			// VALUE vertices are skipped because they are constants, not components. Any other
			// matching vertex becomes a component even when no caller calls it, and then its
			// callers and constants are empty.
			if (asset.isType(OntClass.VALUE) || !pattern.matcher(asset.getBaseName()).find()) {
				continue;
			}
			TreeSet<String> callers = new TreeSet<>();
			TreeSet<String> constants = new TreeSet<>();
			// Every caller whose entries hold the asset's name is kept, and all of that caller's
			// constants come with it. A caller of two components therefore adds its constants to
			// both.
			for (Map.Entry<String, Map<String, String>> entry : rcg.entrySet()) {
				if (entry.getValue().containsKey(asset.getBaseName())) {
					callers.add(entry.getKey());
					entry.getValue().forEach((name, kind) -> {
						if ("value".equals(kind)) {
							constants.add(name);
						}
					});
				}
			}
			// LinkedHashMap keeps the json keys in insertion order: name, callers, constants.
			Map<String, Object> component = new LinkedHashMap<>();
			component.put("name", asset.getBaseName());
			component.put("callers", callers);
			component.put("constants", constants);
			components.add(component);
			// allConstants is a set, so a constant shared by several components counts once in the
			// dashboard.
			allConstants.addAll(constants);
		}
		Map<String, Object> cbom = new LinkedHashMap<>();
		cbom.put("project", support.getParameterValue("parameter-root"));
		cbom.put("components", components);
		BuildRcgFromRdfImpl.writeJson(support, "target-json-1", cbom);

		Map<String, Object> dashboard = new LinkedHashMap<>();
		dashboard.put("project", support.getParameterValue("parameter-root"));
		// Callers that have only constants from withConstants count here too.
		dashboard.put("callers", rcg.size());
		dashboard.put("components", components.size());
		dashboard.put("constants", allConstants.size());
		// The metrics summary is optional, and when it is absent the dashboard holds an empty map
		// rather than null.
		Map<?, ?> metrics = support.getParameterValue("source-json-2").isEmpty() ? null : support.getOrCreateSupplementalJsonSource("source-json-2", TreeMap.class);
		dashboard.put("metrics", metrics == null ? new TreeMap<>() : metrics);
		BuildRcgFromRdfImpl.writeJson(support, "target-json-2", dashboard);
		return new TaskStatus();
	}

	/** the call graph with the constants (VALUE vertices) that each caller reaches other than by a call, marked "value" */
	static Map<String, Map<String, String>> withConstants(ITaskSupport support, Map<String, Map<String, String>> rcg) throws Exception {
		Graph graph = support.getOrCreateSupplementalGraph("source-path", "RCG");
		for (Vertex vertex : graph.getVertices()) {
			// Variables and values get no row of their own.
			if (vertex.isType(OntClass.VARIABLE) || vertex.isType(OntClass.VALUE)) {
				continue;
			}
			// This is an iterative depth-first search. The reached set stops revisits, so cycles
			// in the graph still end. The start vertex is counted only if some path leads back to
			// it.
			Set<Vertex> reached = new HashSet<>();
			List<Vertex> open = new ArrayList<>(List.of(vertex));
			while (!open.isEmpty()) {
				for (Edge edge : open.remove(open.size() - 1).getForwardEdges()) {
					// CALLS edges are not followed, so a constant reached only through a callee is
					// credited to that callee. For A calling B, where B reaches V, V goes to B and
					// not to A.
					if (edge.getEdgeType() != OntProperty.CALLS && reached.add(edge.getTargetVertex())) {
						open.add(edge.getTargetVertex());
					}
				}
			}
			for (Vertex constant : reached) {
				if (constant.isType(OntClass.VALUE)) {
					// computeIfAbsent gives a row to a vertex with no calls. A constant whose base
					// name equals one of that vertex's callees replaces the callee's "local" or
					// "external" mark, because both share one inner map.
					rcg.computeIfAbsent(vertex.getBaseName(), key -> new TreeMap<>()).put(constant.getBaseName(), "value");
				}
			}
		}
		// The map passed in is changed in place and returned.
		return rcg;
	}

	@Override
	public boolean isRunOnce() {
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
