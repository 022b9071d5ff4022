/*
 * Holds a graph together with up to three output parameter names and a graphml filter, all set by
 * chained calls, and writes each named output when save is called. Targets left null are skipped.
 * Each writer is opened through the support, written and closed before the next one opens. The
 * graph writes its own rdf, GraphmlUtils writes the graphml, and the bpmn is written here.
 */
package com.midadex.framework.metrics;

import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Where the support saves a graph when the task is done: the parameters naming its rdf, graphml
 * and bpmn targets, and the filter of the graphml.
 */
public class GraphParameters {

	private final Graph graph;
	/**
	 * Each of these holds a parameter name, not a path; null means that target is not written.
	 */
	private String rdf = null;
	private String graphml = null;
	private String bpmn = null;
	private GraphFilter graphFilter = null;

	public GraphParameters(Graph graph) {
		this.graph = graph;
	}

	public Graph getGraph() {
		return graph;
	}

	public GraphParameters saveRdf(String parameterName) {
		rdf = parameterName;
		return this;
	}

	public GraphParameters saveGraphml(String parameterName) {
		graphml = parameterName;
		return this;
	}

	public GraphParameters saveBpmn(String parameterName) {
		bpmn = parameterName;
		return this;
	}

	public GraphParameters setGraphFilter(GraphFilter graphFilter) {
		this.graphFilter = graphFilter;
		return this;
	}

	/** fileName: the name in place of the '*' of the targets, null for the current file */
	void save(ITaskSupport support, String fileName) throws IOException {
		if (rdf != null) {
			// An IOException from any writer leaves the remaining targets unwritten.
			PrintWriter out = writer(support, rdf, fileName);
			graph.toRDF(out);
			support.flushAndClose(out);
		}
		if (graphml != null) {
			PrintWriter out = writer(support, graphml, fileName);
			// Without a filter set, a default filter is used.
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, graphFilter == null ? new GraphFilterDefault() : graphFilter);
			support.flushAndClose(out);
		}
		if (bpmn != null) {
			PrintWriter out = writer(support, bpmn, fileName);
			writeBpmn(out);
			support.flushAndClose(out);
		}
	}

	private static PrintWriter writer(ITaskSupport support, String name, String fileName) throws IOException {
		return fileName == null ? support.getSupplementalPrintWriter(name) : support.getNamedSupplementalPrintWriter(name, fileName);
	}

	/** each vertex a task, each forward edge a sequence flow */
	private void writeBpmn(PrintWriter out) {
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" targetNamespace=\"http://midadex\">");
		out.println("  <process id=\"process\">");
		int flow = 0;
		for (Vertex v : graph.getVertices()) {
			out.println("    <task id=\"" + id(v) + "\" name=\"" + escape(v.getBaseName()) + "\"/>");
			for (Edge e : v.getForwardEdges()) {
				// Flow ids count from 1 across the whole process, so they are unique; a target is
				// referred to by the same identity-based id as its task.
				out.println("    <sequenceFlow id=\"flow" + (++flow) + "\" sourceRef=\"" + id(v) + "\" targetRef=\"" + id(e.getTargetVertex()) + "\"/>");
			}
		}
		out.println("  </process>");
		out.println("</definitions>");
	}

	private static String id(Vertex v) {
		// An identity hash of 255 gives "vff", so the same vertex gets the same id in its task and
		// in its flows within one write.
		return "v" + Integer.toHexString(System.identityHashCode(v));
	}

	private static String escape(String text) {
		// The ampersand is replaced first so that the entities added afterwards are not escaped
		// again; a null name gives an empty name attribute.
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
