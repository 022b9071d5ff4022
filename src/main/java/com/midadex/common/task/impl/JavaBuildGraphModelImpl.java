package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

/**
 * Builds the call model of each structure AST: the module contains its methods (subroutines,
 * labels, transfer targets, methods), and the module or method around each call (perform, call,
 * method-call, a Java executable-identifier) calls its target and uses the variables of its
 * arguments, and an assigned variable uses the variables and constants (VALUE) of its value. Writes the AST unchanged (target-path), the local graph of the
 * file (1), and after the last file the global graph of all files (2) and the same graph with
 * its containment (3), as GraphML and RDF, and the calls as "caller callee" lines (target-text).
 */
public class JavaBuildGraphModelImpl implements IStandaloneTask {

	private static final String[] METHODS = { "define-subroutine", "method", "transfer-target", "label" };
	private static final String[] CALLS = { "perform", "call", "callnat", "method-call", "executable-identifier" };
	private static final String[] LITERALS = { "double-quoted-string", "single-quoted-string", "number" };

	/**
	 * Both graphs grow across all files of the run and are written after the last file; global
	 * holds only CALLS edges, integrated holds every edge.
	 */
	private final Graph global = new Graph("GLOBAL_CALLS");
	private final Graph integrated = new Graph("INTEGRATED_CALLS");

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		// A new graph for each file, so the outputs numbered 1 hold this file alone.
		Graph local = new Graph("LOCAL_CALLS:" + support.getFileName());
		String module = support.getFileName();
		// The module vertex exists even in a file with no methods or calls.
		local.findOrCreateVertex(OntClass.MODULE, module);
		for (ASTElement method : ast.getDescendantsOrSelf(METHODS)) {
			String name = name(method);
			// An element with no name is left out, as is its CONTAINS edge.
			if (!name.isEmpty()) {
				addEdge(local, OntClass.MODULE, module, OntProperty.CONTAINS, OntClass.TRANSFERTARGET, name);
			}
		}
		for (ASTElement call : ast.getDescendantsOrSelf(CALLS)) {
			String target = name(call);
			if (target.isEmpty()) {
				continue;
			}
			// The caller is the nearest enclosing method element; a call outside one, or inside
			// one with no name, counts as a call of the module.
			ASTElement method = call.getFirstAncestor(METHODS);
			String caller = method == null ? "" : name(method);
			OntClass callerType = caller.isEmpty() ? OntClass.MODULE : OntClass.TRANSFERTARGET;
			String callerName = caller.isEmpty() ? module : caller;
			addEdge(local, callerType, callerName, OntProperty.CALLS, OntClass.TRANSFERTARGET, target);
			// Identifiers below the call become variables the caller uses; the call element itself
			// is not searched.
			for (ASTElement argument : call.getDescendants("identifier")) {
				addEdge(local, callerType, callerName, OntProperty.USES, OntClass.VARIABLE, argument.getAttribute("text"));
			}
		}
		// an assigned variable uses the variables and the constants (VALUE) of its value
		for (ASTElement assign : ast.getDescendantsOrSelf("eq-assign")) {
			ASTElement lhs = assign.getFirstChild("lhs");
			ASTElement rhs = assign.getFirstChild("rhs");
			// The last identifier child of lhs is the assigned variable; an assignment lacking
			// lhs, such an identifier or rhs adds nothing.
			ASTElement variable = lhs == null ? null : lhs.getLastChild("identifier");
			if (variable != null && rhs != null) {
				// Every descendant of rhs counts, so identifiers and literals nested deep in the
				// value are used too.
				for (ASTElement value : rhs.getDescendants()) {
					if (value.testName("identifier")) {
						addEdge(local, OntClass.VARIABLE, variable.getAttribute("text"), OntProperty.USES, OntClass.VARIABLE, value.getAttribute("text"));
					} else if (value.testName(LITERALS)) {
						addEdge(local, OntClass.VARIABLE, variable.getAttribute("text"), OntProperty.USES, OntClass.VALUE, value.getAttribute("text"));
					}
				}
			}
		}
		// The AST goes out unchanged; this task only builds graphs beside it.
		support.getTarget().setStream(ast.toInputStream());
		GraphTasks.write(support, local, "target-rdf-1", "target-graphml-1");
		for (Vertex vertex : local.getVertices()) {
			for (Edge edge : vertex.getForwardEdges()) {
				// CALLS edges go to both graphs; CONTAINS and USES edges go only to integrated.
				Graph graph = edge.getEdgeType() == OntProperty.CALLS ? global : integrated;
				Vertex target = edge.getTargetVertex();
				// Vertices are found by type and base name, so a method of the same name in two
				// files becomes one vertex of the merged graphs.
				addEdge(graph, vertex.getType(), vertex.getBaseName(), edge.getEdgeType(), target.getType(), target.getBaseName());
				if (graph == global) {
					addEdge(integrated, vertex.getType(), vertex.getBaseName(), edge.getEdgeType(), target.getType(), target.getBaseName());
				}
			}
		}
		if (support.isLastFile()) {
			GraphTasks.write(support, global, "target-rdf-2", "target-graphml-2");
			GraphTasks.write(support, integrated, "target-rdf-3", "target-graphml-3");
			if (!support.getParameterValue("target-text").isEmpty()) {
				PrintWriter out = support.getSupplementalPrintWriter("target-text");
				for (Vertex vertex : global.getVertices()) {
					for (Edge edge : vertex.getForwardEdges()) {
						// global holds only CALLS edges, so each line is one call, as "MAINPGM
						// CALC-TOTAL".
						out.println(vertex.getBaseName() + " " + edge.getTargetVertex().getBaseName());
					}
				}
				support.flushAndClose(out);
			}
		}
		return new TaskStatus();
	}

	private static void addEdge(Graph graph, OntClass type, String name, OntProperty property, OntClass targetType, String target) {
		Vertex source = graph.findOrCreateVertex(type, name);
		Vertex vTarget = graph.findOrCreateVertex(targetType, target);
		// A call or use repeated in the source adds one edge only.
		if (!source.contains(property, vTarget)) {
			source.addEdge(property, vTarget);
		}
	}

	/** a Java method or call carries its name in its text, the other elements in their first child */
	private static String name(ASTElement elem) {
		// && binds before ||: an executable-identifier always uses its text, a method only when it
		// has a text attribute, any other element its first child's text.
		return elem.testName("executable-identifier") || elem.testName("method") && elem.hasAttribute("text") ? elem.getAttribute("text") : elem.getFirstChildText();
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
