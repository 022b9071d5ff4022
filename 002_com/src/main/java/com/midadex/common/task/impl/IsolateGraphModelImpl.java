package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Traces the graph of the source (RDF) from the vertices whose base name matches the regular
 * expression parameter-filter along their forward edges, and writes the traced part as GraphML
 * (target-graphml) and RDF (target-rdf). An empty filter keeps the whole graph.
 */
public class IsolateGraphModelImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = support.getOrCreateSupplementalGraph("source-path", support.getFileName());
		String filter = support.getParameterValue("parameter-filter");
		Pattern pattern = Pattern.compile(filter.isEmpty() ? ".*" : filter);

		Set<Vertex> traced = new HashSet<>();
		List<Vertex> open = new ArrayList<>();
		for (Vertex vertex : graph.getVertices()) {
			if (pattern.matcher(vertex.getBaseName()).matches()) {
				open.add(vertex);
			}
		}
		while (!open.isEmpty()) {
			Vertex vertex = open.remove(open.size() - 1);
			if (traced.add(vertex)) {
				for (Edge edge : vertex.getForwardEdges()) {
					open.add(edge.getTargetVertex());
				}
			}
		}
		Graph tracedGraph = graph.cloneWithVertexConstraint(traced);

		GraphFilter graphFilter = new GraphFilterDefault();
		graphFilter.setViewMode(ViewMode.BASE_NAME);
		PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
		GraphmlUtils.buildGraphmlForwardFromGraph(tracedGraph, outGraphml, graphFilter);
		support.flushAndClose(outGraphml);
		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
		tracedGraph.toRDF(outRdf);
		support.flushAndClose(outRdf);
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
