package com.midadex.common.legacy.tools.reports.task.impl;

import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ClassCatalog;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the resolved call graph of the model (source-path, RDF) as json (target-path): each
 * caller with its callees, each marked "local" when it is unqualified (a call in its own class) or
 * its class is in the class catalog (source-json), and "external" else. External callees are kept only when parameter-external-target
 * is given.
 */
public class BuildRcgFromRdfImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		writeJson(support, "target-path", buildRcg(support, "source-json"));
		return new TaskStatus();
	}

	/**
	 * Maps each caller to its callees, each marked "local" or "external". Both levels are sorted
	 * by name.
	 */
	static Map<String, Map<String, String>> buildRcg(ITaskSupport support, String catalogName) throws Exception {
		Graph graph = support.getOrCreateSupplementalGraph("source-path", "RCG");
		// Without a catalog, only unqualified callees count as local.
		ClassCatalog catalog = support.getParameterValue(catalogName).isEmpty() ? null : support.getOrCreateSupplementalJsonSource(catalogName, ClassCatalog.class);
		boolean external = support.hasParameter(CoreConstants.PARAMETER_EXTERNAL_TARGET);
		Map<String, Map<String, String>> rcg = new TreeMap<>();
		for (Vertex vertex : graph.getVertices()) {
			for (Edge edge : vertex.getEdges(OntProperty.CALLS)) {
				String callee = edge.getTargetVertex().getBaseName();
				// The owner is the part before the last dot, so "a.b.C.run" gives "a.b.C". An
				// unqualified callee is its own owner.
				String owner = callee.contains(".") ? callee.substring(0, callee.lastIndexOf('.')) : callee;
				// && binds tighter than ||, so an unqualified callee is always local. A qualified
				// one is local when the catalog holds its owner or its full name.
				boolean local = !callee.contains(".") || catalog != null && (catalog.hasClass(owner) || catalog.hasClass(callee));
				// A caller none of whose callees are kept gets no entry at all.
				if (local || external) {
					// A callee reached by several edges appears once.
					rcg.computeIfAbsent(vertex.getBaseName(), key -> new TreeMap<>()).put(callee, local ? "local" : "external");
				}
			}
		}
		return rcg;
	}

	static void writeJson(ITaskSupport support, String name, Object value) throws Exception {
		// Nothing is written when the parameter is empty, which makes each output optional.
		if (!support.getParameterValue(name).isEmpty()) {
			PrintWriter out = support.getSupplementalPrintWriter(name);
			out.print(GsonHelper.toJsonFormatted(value));
			support.flushAndClose(out);
		}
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
