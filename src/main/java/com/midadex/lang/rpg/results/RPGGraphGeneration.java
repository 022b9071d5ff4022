/*
 * Builds two graphs from a parsed RPG AST inside the graphs held by the task support object. The
 * call graph links the module vertex to every transfer target and adds a CALLS edge from each
 * target to every executable identifier found beneath it, naming vertices through the pseudo-code
 * generator's description lookup. The local logic graph then walks each target's elements into
 * condition, call and statement-block vertices, using plain uppercased names. buildGraphs runs the
 * call graph first. The id and id2 counters live on the instance, so generated vertex names stay
 * distinct across all targets walked by one object.
 */
package com.midadex.lang.rpg.results;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.logic.ConditionalTree;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.utilities.BinaryTreeResolver;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.graphml.ConditionalUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.rpg.ast.ASTRPG;

import java.io.IOException;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class RPGGraphGeneration implements CoreConstants {

	private final ASTRPG ast;
	private final TaskSupportImpl support;
	private final RPGPseudoCodeGenerator rpgPseudoCodeGenerator;
	/**
	 * Counter for condition vertex names: the first condition becomes "0_if", the next "1_if".
	 */
	private int id = 0;
	/**
	 * Counter for shared statement-block vertices named "ID-<n>.Statements"; it only grows when a
	 * new block is created.
	 */
	private int id2 = 0;

	public RPGGraphGeneration(ASTRPG ast, TaskSupportImpl support) {
		this.ast = ast;
		this.support = support;
		this.rpgPseudoCodeGenerator = new RPGPseudoCodeGenerator(ast, support);
	}

	public void buildGraphs() throws ClassNotFoundException, IOException {
		buildGlobalCallGraph();
		buildLocalLogicGraph();

	}

	private void buildLocalLogicGraph() throws ClassNotFoundException, IOException {
		Graph graph = support.getGraphLocalLogic();
		for (ASTElement elem : ast.getDescendantsOrSelf("transfer-target")) {
			/**
			 * We create the start of a method so that we have a container for local logic
			 */
			Vertex vMethod = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text").toUpperCase());
			// Each target starts from its own vertex with NEXT_IN_SEQUENCE and a fresh stack, so
			// an element already walked under one target can still be walked under another.
			walkLogic(graph, elem, vMethod, OntProperty.NEXT_IN_SEQUENCE, new Stack<>());
		}

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		support.getGraphLocalLogicParameters().saveRdf("target-rdf-2").saveGraphml("target-graphml-2")
				.setGraphFilter(filter);

	}

	private void buildGlobalCallGraph() throws ClassNotFoundException, IOException {
		Graph graph = support.getGraphMain();
		Vertex vMain = support.getModuleVertex();

		for (ASTElement elem : ast.getDescendantsOrSelf("transfer-target")) {
			Vertex vMethod = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, getTargetName(elem));
			// findOrCreateVertex returns the existing vertex for a repeated name, so a target met
			// again gets no second vertex.
			vMain.contains(OntProperty.CONTAINS, vMethod);
			for (ASTElement elemTarget : elem.getDescendantsOrSelf("executable-identifier")) {
				Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, getTargetName(elemTarget));
				vMethod.addEdge(OntProperty.CALLS, vTarget);

			}
		}

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.SHORT_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		// The main graph is saved once before the unknown vertices are collapsed and again after,
		// under the same output names.
		support.getGraphMainParameters().saveRdf("target-rdf-1").saveGraphml("target-graphml-1").saveBpmn("target-bpmn")
				.setGraphFilter(filter);

		/**
		 * Now we are going to collapse any nodes whose name marks them as unknown
		 */
		Graph graphMain = support.getGraphMain();
		for (Vertex v : graphMain.getVertexList(OntClass.TRANSFERTARGET)) {
			// The match ignores case, so base names containing "UNKNOWN" or "Unknown" are
			// collapsed too.
			if (v.getBaseName().toLowerCase().contains("unknown")) {
				graphMain.collapseVertex(v);
			}
		}

		support.getGraphMainParameters().saveRdf("target-rdf-1").saveGraphml("target-graphml-1").setGraphFilter(filter);

	}

	private String getTargetName(ASTElement elem) {
		String name = elem.getAttribute("text").toUpperCase();
		// The uppercased text is the lookup key because the description table stores its keys in
		// upper case.
		return getMethodDescription(name);
	}

	private void walkLogic(Graph graph, ASTElement elem, Vertex vPrevious, OntProperty prop, Stack<ASTElement> stack) {
		// Elements are pushed and never popped, so the stack acts as a visited set for the whole
		// target; this also stops the else branch from recursing forever, since
		// getDescendantsOrSelf returns the element itself.
		if (stack.contains(elem)) {
			return;
		}
		stack.push(elem);

		if (elem.testName("condition")) {
			String resolve = getResolvedCondition(elem);
			String childName = (id++) + "_if";

			ConditionalTree conditionalTree = ConditionalUtils.getConditionalTree(elem);
			/** We add the condition into the graph node */
			Vertex vLogic = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, childName);
			// The full condition tree goes into the LOGIC property as JSON, and its flattened text
			// goes into TEXT.
			vLogic.setPropertyAsJson(VertexProperty.LOGIC, conditionalTree.getJson());

			vLogic.setProperty(VertexProperty.ORIGINAL_TEXT, "if");
			vLogic.setProperty(VertexProperty.TEXT, resolve);

			vPrevious.addEdge(prop, vLogic);
			// The branches are siblings of the condition under its parent; "then" takes the true
			// edge, while "else" and "else-if" both take the false edge.
			for (ASTElement child : elem.getParent().getChildren("then", "else", "else-if")) {
				OntProperty nextProp;
				if (child.testName("then")) {
					nextProp = OntProperty.NEXT_IN_SEQUENCE_IF_TRUE;
				} else {
					nextProp = OntProperty.NEXT_IN_SEQUENCE_IF_FALSE;
				}
				walkLogic(graph, child, vLogic, nextProp, stack);
			}

		} else if (elem.testName("executable-identifier")) {
			// Unlike the call graph, this name is not passed through getMethodDescription, so it
			// is the raw uppercased text.
			Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text").toUpperCase());
			vPrevious.addEdge(prop, vTarget);
		} else if (elem.testName("eq-assign")) {
			// consecutive assignments share one statements block
			Vertex vTarget = graph.findVertex(OntClass.PROCESS, "ID-" + id2 + ".Statements");
			// When the current block is missing or hasIncomingSource finds no match, a new block
			// is made; with id2 at 0 and no "ID-0.Statements" vertex, id2 becomes 1 and
			// "ID-1.Statements" is created and linked from vPrevious.
			if (hasIncomingSource(vTarget, vPrevious) == false) {
				id2++;
				Vertex vTarget2 = graph.findOrCreateVertex(OntClass.PROCESS, "ID-" + id2 + ".Statements");
				vPrevious.addEdge(prop, vTarget2);
			}
		} else {

			// Any other element is transparent: its descendants are walked with the same previous
			// vertex and edge property.
			for (ASTElement child : elem.getDescendantsOrSelf()) {
				walkLogic(graph, child, vPrevious, prop, stack);
			}
		}

	}

	/**
	 * Returns false for a null block; otherwise true only if one of the block's edges has
	 * vPrevious as its target vertex.
	 */
	private boolean hasIncomingSource(Vertex vTarget, Vertex vPrevious) {
		if (vTarget == null) {
			return false;
		}

		for (Edge edge : vTarget.getEdges()) {
			if (edge.getTargetVertex().equals(vPrevious)) {
				return true;
			}

		}
		return false;
	}

	private String getResolvedCondition(ASTElement condition) {
		BinaryTreeResolver rpnResolver = new BinaryTreeResolver();
		// After whitespace is normalized and the text decoded, each "&&" and each " OR " is set on
		// its own line between carriage returns, so that "A && B" becomes "A\rAND\rB".
		return StringUtilities.internalDecode(StringUtils.normalizeSpace(rpnResolver.resolve(condition)))
				.replace("&&", "\rAND\r").replace(" OR ", "\rOR\r");
	}

	public String getMethodDescription(String name) {
		return rpgPseudoCodeGenerator.getFinalDescription(name);

	}

}
