/*
 * Catalogs, for each variable vertex of the "calls" graph whose local name has a dot, ends in "_0"
 * and names a glossary field once "_0" is dropped, every variable name reachable from it along
 * graph edges. Results build up in mapResults over all calls to execute and are printed as
 * formatted JSON only when support reports the last file. getLocalVariableName supplies the names
 * for both the test and the results, and walkAndCaptureOverwrites does the traversal.
 */
package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.db.mapper.GlossaryVariable;
import com.midadex.framework.db.mapper.RdbGlossary;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.natural.NaturalConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Catalog, for each glossary field whose first variable instance ends in "_0",
 * the variables reachable from it in the graph.
 */
public class CatalogBoundryVariablesImpl implements IStandaloneTask, NaturalConstants {
	/**
	 * Sorted by field name; a later match with the same stripped name replaces the earlier set.
	 */
	private final SortedMap<String, SortedSet<String>> mapResults = new TreeMap<String, SortedSet<String>>();

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		Graph graph = support.getOrCreateSupplementalGraph("source-path", "calls");
		RdbGlossary glossary = support.getOrCreateSupplementalJsonSource("source-json", RdbGlossary.class);
		List<Vertex> list = new ArrayList<Vertex>(graph.getVertexList(OntClass.VARIABLE));
		for (Vertex v : list) {
			String id = getLocalVariableName(v);
			// Example: local name "T.F_0" passes and becomes "T.F" for the glossary lookup; "X_0"
			// has no dot and is skipped.
			if (id.contains(".") && id.endsWith("_0")) {
				id = StringUtils.substringBeforeLast(id, "_0");
				GlossaryVariable field = glossary.getQualifiedFieldName(id);
				if (field != null) {
					SortedSet<String> results = new TreeSet<String>();
					// Each start vertex gets a fresh edge set, so edges used by another field's
					// search are walked again; the start vertex's own name also lands in its
					// results.
					walkAndCaptureOverwrites(v, results, new HashSet<Edge>());
					mapResults.put(id, results);
				}
			}
		}
		if (support.isLastFile()) {
			System.out.println(GsonHelper.toJsonFormatted(mapResults));
		}

		return new TaskStatus();
	}

	/**
	 * Depth-first recursion that marks edges rather than vertices, so each edge is followed at
	 * most once and cycles end; a vertex reached by several edges is entered again, but the sorted
	 * set keeps each name once.
	 */
	private void walkAndCaptureOverwrites(final Vertex v, final SortedSet<String> results, final HashSet<Edge> visited) {
		if (v.getType() == OntClass.VARIABLE) {
			results.add(getLocalVariableName(v));
		}
		for (Edge e : v.getEdges()) {
			if (!visited.contains(e)) {
				visited.add(e);
				walkAndCaptureOverwrites(e.getTargetVertex(), results, visited);
			}
		}
	}

	/**
	 * Example: "a.b.T.F_0" gives "T.F_0"; with fewer than two dots the result is empty, which
	 * fails the caller's dot test.
	 */
	private String getLocalVariableName(final Vertex v) {
		String name = v.getBaseName();
		// drop the first two dot separated qualifiers
		name = StringUtils.substringAfter(name, ".");
		name = StringUtils.substringAfter(name, ".");
		return name;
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
