package com.midadex.business.rules.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Isolates the part of a structure AST (source-path) that the rules of parameter-list (comma
 * separated, all rules when empty) cover: the rule graph (source-rdf) leads from each rule vertex
 * to the vertices named by the ids of its AST elements. Those elements, outermost first, are moved
 * into the isolated AST (target-path).
 */
public class RuleBasedAstIsolationImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		List<String> rules = support.getParameterValueAsCommaSeparatedList("parameter-list");
		Graph graph = support.getOrCreateSupplementalGraph("source-rdf", "source-rdf");

		Set<String> ids = new HashSet<String>();
		Set<Vertex> seen = new HashSet<Vertex>();
		Deque<Vertex> todo = new ArrayDeque<Vertex>();
		for (Vertex vertex : graph.getVertices()) {
			// With an empty parameter list, every vertex of the graph is a starting point.
			if (rules.isEmpty() || rules.contains(vertex.getBaseName())) {
				todo.add(vertex);
			}
		}
		// add appends at the tail and pop takes from the head, so vertices are visited breadth
		// first. The seen set stops cycles, and each vertex reached gives its base name as an id.
		while (!todo.isEmpty()) {
			Vertex vertex = todo.pop();
			if (seen.add(vertex)) {
				ids.add(vertex.getBaseName());
				for (Edge edge : vertex.getEdges()) {
					todo.add(edge.getTargetVertex());
				}
			}
		}

		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTDocument isolated = new ASTDocument(ast.getDocumentElement().getName());
		ASTElement root = isolated.getDocumentElement();
		for (ASTElement elem : ast.getElementList()) {
			// An element whose ancestor is also selected moves along with that ancestor. Moving it
			// again would tear it out of the subtree already moved.
			if (ids.contains(elem.getID()) && !hasIsolatedAncestor(elem, ids)) {
				root.appendChild(elem.detachFromParent());
			}
		}
		support.getTarget().setStream(isolated);
		return new TaskStatus();
	}

	/**
	 * Walks every enclosing element up to the root, not just the direct parent.
	 */
	private boolean hasIsolatedAncestor(ASTElement elem, Set<String> ids) {
		for (ASTElement parent = elem.getParent(); parent != null; parent = parent.getParent()) {
			if (ids.contains(parent.getID())) {
				return true;
			}
		}
		return false;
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
