package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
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

/**
 * Builds the call model of each structure AST: the module contains its methods (subroutines,
 * labels, transfer targets, methods), and the module or method around each call (perform, call,
 * method-call) calls its target. Writes the AST unchanged (target-path), the local graph of the
 * file (1), and after the last file the global graph of all files (2) and the same graph with
 * its containment (3), as GraphML and RDF, and the calls as "caller callee" lines (target-text).
 */
public class JavaBuildGraphModelImpl implements IStandaloneTask {

	private static final String[] METHODS = { "define-subroutine", "method", "transfer-target", "label" };
	private static final String[] CALLS = { "perform", "call", "callnat", "method-call" };

	private final Graph global = new Graph("GLOBAL_CALLS");
	private final Graph integrated = new Graph("INTEGRATED_CALLS");

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		Graph local = new Graph("LOCAL_CALLS:" + support.getFileName());
		String module = support.getFileName();
		local.findOrCreateVertex(OntClass.MODULE, module);
		for (ASTElement method : ast.getDescendantsOrSelf(METHODS)) {
			String name = method.getFirstChildText();
			if (!name.isEmpty()) {
				addEdge(local, OntClass.MODULE, module, OntProperty.CONTAINS, name);
			}
		}
		for (ASTElement call : ast.getDescendantsOrSelf(CALLS)) {
			String target = call.getFirstChildText();
			if (target.isEmpty()) {
				continue;
			}
			ASTElement method = call.getFirstAncestor(METHODS);
			String caller = method == null ? "" : method.getFirstChildText();
			if (caller.isEmpty()) {
				addEdge(local, OntClass.MODULE, module, OntProperty.CALLS, target);
			} else {
				addEdge(local, OntClass.TRANSFERTARGET, caller, OntProperty.CALLS, target);
			}
		}
		support.getTarget().setStream(ast.toInputStream());
		write(support, local, "target-graphml-1", "target-rdf-1");
		for (Vertex vertex : local.getVertices()) {
			for (Edge edge : vertex.getForwardEdges()) {
				Graph graph = edge.getEdgeType() == OntProperty.CALLS ? global : integrated;
				addEdge(graph, vertex.getType(), vertex.getBaseName(), edge.getEdgeType(), edge.getTargetVertex().getBaseName());
				if (graph == global) {
					addEdge(integrated, vertex.getType(), vertex.getBaseName(), edge.getEdgeType(), edge.getTargetVertex().getBaseName());
				}
			}
		}
		if (support.isLastFile()) {
			write(support, global, "target-graphml-2", "target-rdf-2");
			write(support, integrated, "target-graphml-3", "target-rdf-3");
			if (!support.getParameterValue("target-text").isEmpty()) {
				PrintWriter out = support.getSupplementalPrintWriter("target-text");
				for (Vertex vertex : global.getVertices()) {
					for (Edge edge : vertex.getForwardEdges()) {
						out.println(vertex.getBaseName() + " " + edge.getTargetVertex().getBaseName());
					}
				}
				support.flushAndClose(out);
			}
		}
		return new TaskStatus();
	}

	private static void addEdge(Graph graph, OntClass type, String name, OntProperty property, String target) {
		graph.findOrCreateVertex(type, name).addEdge(property, graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target));
	}

	private static void write(ITaskSupport support, Graph graph, String graphml, String rdf) throws Exception {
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

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
