/*
 * Builds a call graph from a COBOL AST, with variable vertices from data-division entries and
 * transfer-target vertices from procedure-division entries and labels, linked by edges for
 * executable identifiers and GO TO targets. When asked, each IF also becomes a logic vertex with
 * true and false branches. buildNormalizedCallGraph runs three passes in a fixed order. It
 * assembles the graph, cuts the cycles reachable from entry vertices, then deactivates vertices
 * left without incoming edges and adds their names to the caller's set.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.logic.ConditionalTree;
import com.midadex.framework.ssa.CobolVariable;
import com.midadex.framework.utilities.graphml.ConditionalUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class AstGraphBuilder implements CoreConstants {

	/**
	 * Shared by all instances; renders IF condition text as program text.
	 */
	private static final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

	/**
	 * gbs decides whether IF statements become logic vertices; cbMap supplies the copybook
	 * variables that get PRODUCES or CONSUMES edges; deadTransferTargetSet is only added to.
	 */
	public Graph buildNormalizedCallGraph(ASTDocument doc, String name, Set<String> deadTransferTargetSet, GraphBuilderStatus gbs, Map<String, CobolVariable> wsMap, Map<String, CobolVariable> cbMap) {
		Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, name);
		
		CoreLogger.debug("assembleGraph");
		assembleGraph(doc, graph, gbs, wsMap, cbMap);
		CoreLogger.debug("breakGraphLoops");
		breakGraphLoops(graph);
		CoreLogger.debug("removeDeadGraphs");
		removeDeadGraphs(graph, deadTransferTargetSet);
		CoreLogger.debug("graph ready");
		
		return graph;
	}
	
	/**
	 * Depth-first walk along the five forward edge kinds, with vSet holding only the current path.
	 * It returns true when the vertex is already on that path, and the caller then deletes the
	 * edge that closes the cycle, along with its inverse. Example: for A→B→A, the walk from B
	 * reaches A on the stack, so B's edge to A is deleted. There is no visited set, so a shared
	 * subgraph is walked again for each path that reaches it.
	 */
	private boolean walkAndBreakGraphLoops(Vertex vertex, Stack<Vertex> vSet) {
		if (vSet.contains(vertex)) {
			return true;
		}
		vSet.push(vertex);
		
		for (Edge edge : vertex.getEdgeList(new OntProperty[] {
				OntProperty.CALLS,
				OntProperty.NEXT_IN_SEQUENCE,
				OntProperty.NEXT_IN_COLUMN_SEQUENCE,
				OntProperty.NEXT_IN_SEQUENCE_IF_TRUE,
				OntProperty.NEXT_IN_SEQUENCE_IF_FALSE
				})) {
			if (walkAndBreakGraphLoops(edge.getTargetVertex(), vSet) == true) {
				vertex.deleteEdgeAndInverse(edge);
			}
		}
		
		// Popping keeps the stack equal to the current path, so a vertex reached by two separate
		// branches (a diamond) is not mistaken for a cycle.
		vSet.pop();
		return false;
	}
	
	private void breakGraphLoops(Graph graph) {
		
		// Each entry vertex starts with a fresh stack; other transfer targets are walked only when
		// an entry reaches them.
		for (Vertex vertex : graph.getVertexList(OntClass.TRANSFERTARGET)) {
			if (vertex.testProperty(VertexProperty.TYPE, "entry")) {
				Stack<Vertex> vSet = new Stack<Vertex>();
				walkAndBreakGraphLoops(vertex, vSet);				
			}
		}
	}
	
	/**
	 * Repeats until a full pass deactivates nothing, since deactivating one vertex can strip the
	 * only incoming edge of its successors; only active vertices are checked, and every
	 * deactivated name is added to the caller's set.
	 */
	private void removeDeadGraphs(Graph graph, Set<String> deadTransferTargetSet) {
		
		boolean changed = true;
		
		while (changed) {
		
			changed = false;
			
			for (Vertex vertex : graph.getVertexList(OntClass.TRANSFERTARGET)) {
				// Entry vertices are roots and are never deactivated, even though nothing leads
				// into them.
				if (vertex.isActive() && !vertex.testProperty(VertexProperty.TYPE, "entry")) {
					Edge incomingEdgeSet[] = vertex.getEdgeList(new OntProperty[] {
							OntProperty.PREVIOUS_IN_SEQUENCE,
							OntProperty.PREV_IN_SEQUENCE_IF_TRUE,
							OntProperty.PREV_IN_SEQUENCE_IF_FALSE
					});
					if (incomingEdgeSet.length == 0) {
						deadTransferTargetSet.add(vertex.getBaseName());
						vertex.deactivate();
						changed = true;
					}				
				}
			}
			
			for (Vertex vertex : graph.getVertexList(OntClass.COMPUTATIONALLOGIC)) {
				if (!vertex.isActive()) {
					continue;
				}
				Edge incomingEdgeSet[] = vertex.getEdgeList(new OntProperty[] {
						OntProperty.PREVIOUS_IN_SEQUENCE,
						OntProperty.PREV_IN_SEQUENCE_IF_TRUE,
						OntProperty.PREV_IN_SEQUENCE_IF_FALSE
				});
				if (incomingEdgeSet.length == 0) {
					deadTransferTargetSet.add(vertex.getBaseName());
					vertex.deactivate();
					changed = true;
				}
				// A logic vertex is also dropped when it has neither a true nor a false branch,
				// for example an IF whose branches held no calls.
				Edge outgoingEdgeSet[] = vertex.getEdgeList(new OntProperty[] {
						OntProperty.NEXT_IN_SEQUENCE_IF_TRUE,
						OntProperty.NEXT_IN_SEQUENCE_IF_FALSE
				});
				if (outgoingEdgeSet.length == 0) {
					deadTransferTargetSet.add(vertex.getBaseName());
					vertex.deactivate();
					changed = true;
				}
			}

		}
	}	

	/**
	 * Variables are added before procedure code, so later identifier lookups by name find the
	 * vertex already carrying its data-division properties.
	 */
	private void assembleGraph(ASTDocument doc, Graph graph, GraphBuilderStatus gbs, Map<String, CobolVariable> wsMap, Map<String, CobolVariable> cbMap) {

		/**
		 * Add variables first
		 */
		for (ASTElement dataDiv : doc.getDescendantsOrSelf("data-division")) {
			for (ASTElement variable : dataDiv.getDescendantsOrSelf("data-description-entry")) {
				String name = variable.getAttribute("field-name");
				// Skips unnamed entries and FILLER entries in any letter case.
				if (name.isEmpty() == false
						&& name.toLowerCase().startsWith("filler") == false) {
					
					// findOrCreateVertex means entries with the same name in several data
					// divisions share one vertex.
					Vertex vertex = graph.findOrCreateVertex(OntClass.VARIABLE, name);
					addProperty(variable, vertex, "data-length",   VertexProperty.FIELD_LENGTH);
					addProperty(variable, vertex, "field-level",   VertexProperty.LEVEL);
					addProperty(variable, vertex, "field-type",    VertexProperty.FIELDTYPE);
					addProperty(variable, vertex, "data-length",   VertexProperty.FIELD_LENGTH);
					addProperty(variable, vertex, "data-length",   VertexProperty.FIELD_LENGTH);
					addProperty(variable, vertex, "data-usage",   VertexProperty.ACCESSTYPE);
				}
			}

		}

		// Entries are handled before labels and typed "entry", the marker that breakGraphLoops and
		// removeDeadGraphs use to find roots.
		for (ASTElement procDiv : doc.getDescendantsOrSelf("procedure-division")) {
			for (ASTElement entry : procDiv.getDescendantsOrSelf("entry")) {
				Vertex vSource = getCalls(entry, graph, gbs, wsMap, cbMap);
				vSource.setProperty(VertexProperty.TYPE, "entry");
			}
			for (ASTElement label : procDiv.getDescendantsOrSelf("label")) {
				getCalls(label, graph, gbs, wsMap, cbMap);
			}
		}
	}

	/**
	 * Stores the element's attribute in upper case, skipping it when the text is empty.
	 */
	private void addProperty(ASTElement variable, Vertex vertex, String key, VertexProperty property) {
		if (vertex != null) {
			String value = variable.getAttribute(key).toUpperCase();
			if (value.isEmpty() == false) {
				vertex.setProperty(property, value);
			}
		}
	}

	/**
	 * The vertex is named by the element's text attribute. Its top-level calls are linked with
	 * NEXT_IN_SEQUENCE, then its copybook variable uses are added.
	 */
	private Vertex getCalls(ASTElement label, Graph graph, GraphBuilderStatus gbs, Map<String, CobolVariable> wsMap, Map<String, CobolVariable> cbMap) {

		String sourceName = label.getAttribute("text");
		Vertex vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, sourceName);

		walkCalls(label, graph, vSource, gbs, OntProperty.NEXT_IN_SEQUENCE);

		addCopybookVariables(label, graph, vSource, cbMap);
		
		return vSource;
	}

	/**
	 * Scans every identifier under the label, including those inside nested IFs, and links it to
	 * the label's own vertex. It takes only names in cbMap that do not start with WS- and are not
	 * level 88. Example: CUST-ID under an lhs parent gives PRODUCES; the same name elsewhere gives
	 * CONSUMES.
	 */
	private void addCopybookVariables(ASTElement label, Graph graph, Vertex vSource, Map<String, CobolVariable> cbMap) {
		for (ASTElement elem : label.getDescendantsOrSelf("identifier")) {
			String name = elem.getAttribute("text");
			CobolVariable cobolVariable = cbMap.get(name);
			if (cobolVariable != null
					&& name.startsWith("WS-") == false
					&& "88".equals(cobolVariable.getFieldLevel()) == false) {
				Vertex vIdentifier = graph.findOrCreateVertex(OntClass.VARIABLE, name);
				if (elem.getParent().testName(new String[] { "lhs" })) {
					vSource.addEdge(OntProperty.PRODUCES, vIdentifier);
				} else {
					vSource.addEdge(OntProperty.CONSUMES, vIdentifier);
				}				
			}
		}
	}

	/**
	 * Recursive descent that carries the current source vertex and edge kind. Calls and GO TO
	 * targets become edges from the source. With INCLUDE_LOGIC, an IF becomes the new source for
	 * its branches. Every other element, including an IF when logic is excluded, is passed
	 * through, so the calls in both of its branches attach to the enclosing source with the
	 * inherited edge kind.
	 */
	private void walkCalls(ASTElement elem, Graph graph, Vertex vSource, GraphBuilderStatus gbs, OntProperty logic) {
		if (elem != null) {
			if (elem.testName(new String[] { "executable-identifier" })) {

				String targetName = elem.getAttribute("text");
				addTarget(graph, vSource, logic, targetName);

			} else if (elem.testName(new String[] { "goto" })) {

				if (elem.hasChild() == true) {
					ASTElement child = elem.getFirstChild();
					if (child != null) {
						String targetName = child.getAttribute("text");
						addTarget(graph, vSource, logic, targetName);						
					} else {
						CoreLogger.error("Child Element Expected :" + elem);
					}
				} else {
					CoreLogger.warning("Invalid Structure : " + elem);
				}
				
			} else if (gbs == GraphBuilderStatus.INCLUDE_LOGIC) {
				if (elem.testName(new String[] { "if" })) { 
					
					Vertex vTarget = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, elem.getAttribute("id"));
					
					// The edge to the IF vertex is added before the condition is checked, so a
					// rejected condition leaves a logic vertex with no branches, which
					// removeDeadGraphs later deactivates.
					vSource.addEdge(logic, vTarget);
					ASTElement condition = elem.getFirstChild("condition");
					if (condition != null && isTrueCondition(condition) == true) {
						ConditionalTree conditionalTree = ConditionalUtils.getConditionalTree(condition);
						vTarget.setPropertyAsJson(VertexProperty.LOGIC, conditionalTree.getJson());
						// Puts a space on each side of every THRU in the rendered condition text.
						String resolveBinaryTree = condition.getFirstChild().resolveBinaryTree(trc)
								.replace("THRU", " THRU ");
						vTarget.setPropertyAsJson(VertexProperty.TEXT, resolveBinaryTree);
						// then and else subtrees get IF_TRUE and IF_FALSE edge kinds from the
						// logic vertex; a missing branch arrives as null and walkCalls ignores it.
						walkCalls(elem.getFirstChild("then"), graph, vTarget, gbs, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
						walkCalls(elem.getFirstChild("else"), graph, vTarget, gbs, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
					} else {
						CoreLogger.error("TRUE CONDITION EXPECTED : " + elem);
					}
				} else {
					for (ASTElement child : elem.getChildren()) {
						walkCalls(child, graph, vSource, gbs, logic);
					}						
				}
			} else {				
				for (ASTElement child : elem.getChildren()) {
					walkCalls(child, graph, vSource, gbs, logic);
				}				
			}
		}
	}

	/**
	 * An empty name is logged and no vertex is made. A failure while creating the vertex or edge
	 * is logged and swallowed, so one bad target does not stop the build.
	 */
	private void addTarget(Graph graph, Vertex vSource, OntProperty logic, String targetName) {
		if (targetName.length() != 0) {	
			try {
				Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, targetName);
				vSource.addEdge(logic, vTarget);
			} catch (Exception e) {
				CoreLogger.error("Exception CAUGHT");
				CoreLogger.captureException(e);
			}
				
		} else {
			CoreLogger.error("TRANSFERTARGET has no name ");
		}
	}
	
	/**
	 * Rejects a condition if any identifier in it starts with upper-case FILLER.
	 */
	private boolean isTrueCondition(ASTElement condition) {
		for (ASTElement elem : condition.getDescendantsOrSelf("identifier")) {
			String attribute = elem.getAttribute("text");
			if (attribute.startsWith("FILLER")) {
				return false;
			}			
		}
		return true;
	}

}
