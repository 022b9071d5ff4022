/*
 * Cuts a control-flow graph of program statements down to the paths that compute chosen outcome
 * variables, then renders what remains as indented pseudo-code text and as an AST document, saving
 * each stage to supplemental files. process2 drives the flow: walkAndFindActivePaths marks
 * vertices on backward paths that pass through required conditions, the other non-variable
 * vertices are deactivated, and walkAndCaptureSinglePath copies each outcome instance's upstream
 * graph for merging. generatePseudoCodeDepthFirst walks forward from entry labels and builds the
 * text and the AST together, and reduceAst and filterAST prune the AST before
 * generatePseudoCodeFromAst prints it. Most of the information is parsed out of vertex base names:
 * numeric line prefixes, "_if" and "_eq-assign" markers, and "_N" instance suffixes.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.simulation.StateCollection;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * The class has no fields, so every method works only on the graphs, sets, stacks and buffers
 * passed to it, and callers must supply fresh collections where a walk should start clean.
 */
@SuppressWarnings("unused")
public class InlineMethodsOld implements CoreConstants {

	/***
	 * The point of this method is to restrict the paths that are walked to only the ones relevant to the variables whose
	 * outcomes we are interested in.
	 */
	private void process2(ITaskSupport s, String name2, Graph graph, SortedSet<String> outcomeVariables, Set<String> loopSet) throws IOException, Exception, FileNotFoundException  {
			
		// Accumulates vertices from every qualifying path of every start vertex; any non-variable
		// vertex missing from it is deactivated afterwards.
		Set<Vertex> activePaths = new HashSet<>();
		Set<String> mustContainSet = new HashSet<>();
		// remainingContainSet is the working copy that the walk shrinks as it meets conditions and
		// refills as it backs out, so it must start equal to mustContainSet.
		Set<String> remainingContainSet = new HashSet<>();
		// HARD CODE FOR NOW !!!
		mustContainSet.add("if(EBW046 != X'01')".toLowerCase());
		// Without this seeding the remaining set would be empty at the first vertex, and every
		// vertex on every path would be marked active.
		remainingContainSet.addAll(mustContainSet);
		
		// find all the relevant paths			
		for (Vertex v : graph.getVertexList(OntClass.VARIABLE)) {

			// Variable vertices are numbered instances named base_N, so cutting at the last
			// underscore recovers the base, e.g. "TOTAL_3" gives "TOTAL".
			String nameVar = StringUtils.substringBeforeLast(v.getBaseName(), "_");
			
			if (outcomeVariables.contains(nameVar)) {
				
				// find the calculating vertex and walk back from it
				Vertex vStart = v.getFirstVertex(OntProperty.CALCULATED_BY);
				
				// An outcome instance with no CALCULATED_BY edge is reported and skipped; the
				// other instances are still walked.
				if (vStart == null) {
					CoreLogger.showError("Calculated-by Expected", v);
				} else {
					// Each start gets a new path stack and a new visited-edge set, so edges used
					// from one start can be walked again from another, while activePaths is shared
					// by all starts.
					walkAndFindActivePaths(vStart, vStart, mustContainSet, remainingContainSet, activePaths, new Stack<>(), new HashSet<>());		
				}
				
			}
		}

		// delete all vertices that are not in the active path
		for (Iterator<Vertex> iter = graph.getIterator(); iter.hasNext(); ) {
			// Variable vertices are exempt from deactivation, so data vertices survive even when
			// no kept path reaches them.
			Vertex v = iter.next();
			if (	(v.getType() != OntClass.VARIABLE) &&
						(!activePaths.contains(v))	
					) {
				v.deactivate();
			}
		}
		
		// Runs only after every deactivation, so it sees the final reduced set.
		graph.removeOrphans();			
		
		String pathGraphml6 = s.getSupplementalFileCanonicalPath("target-graphml-6");
		GraphmlUtils.saveGraph(graph, pathGraphml6);
		
		
		// generate the pseudo-code and AST of the reduced graph, then filter the AST with the path constraints
		String pathAstConstrained = s.getSupplementalFileCanonicalPath("target-ast-1");
		String pathPseudoCodeConstrained = s.getSupplementalFileCanonicalPath("target-text-1");
		String pathPseudoCodeFromAstConstrained = s.getSupplementalFileCanonicalPath("target-text-2");
		// This AST is built from the whole reduced graph with an empty StateCollection and is
		// filtered by mustContainSet later in the loop.
		ASTDocument astConstrained = new ASTDocument("result");		
		// collects the "if" expressions encountered
		Set<String> ifSetConstrained = new HashSet<>();
		Set<String> loopSetConstrained = new HashSet<>();
		
		// Appends the text and fills astConstrained in the same walk; each condition text met is
		// added to ifSetConstrained.
		String pseudoCodeConstrained  = generatePseudoCodeDepthFirst(
			graph,
			astConstrained,
			loopSetConstrained,
			ifSetConstrained,
			new StateCollection()
		);
		
		
		StringUtilities.saveText(astConstrained.serialize(true), pathAstConstrained);				
		StringUtilities.saveText(pseudoCodeConstrained, pathPseudoCodeConstrained);
		
		// Maps each outcome variable to the per-instance graphs captured for it, which are merged
		// into one combined graph below.
		Map<String,List<Graph>> mapGraphs = new HashMap<>();
		
		for (  final String outcomeVariable : outcomeVariables ) {
			
			ArrayList<Graph> listGraph = new ArrayList<>();
			mapGraphs.put(outcomeVariable, listGraph);
								
			for (Vertex v : graph.getVertexList(OntClass.VARIABLE)) {
				
				// Only numbered instances match, e.g. outcome "TOTAL" matches "TOTAL_3" but not
				// "TOTALS_3" or "TOTAL_X".
				if (v.getBaseName().matches(outcomeVariable + "_\\d+")) {
									
					String instanceName = v.getBaseName();
					Graph graphSingle = s.getLocalGraph("logic-model" + name2 + instanceName);
					listGraph.add(graphSingle);
					// Seeds the copy of the outcome vertex, then walks its inverse edges to copy
					// every upstream vertex and edge into graphSingle.
					Vertex vOutcome = graphSingle.findOrCreateVertex(v);			
					walkAndCaptureSinglePath(v,vOutcome, new HashSet<>());				
					String pathGraphml4 = s.getNamedSupplementalFileCanonicalPath("target-graphml-4",name2 + "/" + instanceName);
					GraphmlUtils.saveGraph(graphSingle,pathGraphml4);
				}
			}
			
			for (  final String key : mapGraphs.keySet() ) {
			
				// Each key's captured graphs are imported into one combined graph and then removed
				// from the task support.
				Graph graphCombined = s.getLocalGraph("logic-model" + key + "combined" );
								
				for (Graph g : mapGraphs.get(key)) {
					graphCombined.importGraph(g);
					s.removeGraph(g);
				}
				
				String pathGraphml5 = s.getNamedSupplementalFileCanonicalPath("target-graphml-5", name2 + "/" + key + "-combined" );
				GraphmlUtils.saveGraph(graphCombined, pathGraphml5);
				
				// need to walk the combined graph and collect the pseudo-code in different forms
				String pathPseudoCodeDepthFirst = s.getNamedSupplementalFileCanonicalPath("target-text-3",key);
				String pathPseudoCodeBreathFirst = s.getNamedSupplementalFileCanonicalPath("target-text-4",key);				
				String pathPseudoCodeFromAst = s.getNamedSupplementalFileCanonicalPath("target-text-5",key);
				String pathAst = s.getNamedSupplementalFileCanonicalPath("target-ast-2", key);
	
				ASTDocument ast = new ASTDocument("result");
				
				// The condition texts registered here are the keys that getState and testCondition
				// look up while the depth-first walk decides which branches to emit.
				StateCollection sc = new StateCollection();
				
				
				sc.setState(null,"IF(CR43DATE < TOD_MINU_168)");
				sc.setState(null,"IF(CR43DATE < TOD_MINU_24)");
				sc.setState(null,"IF(CR43DATE < TOD_MINU_72)");
				sc.setState(null,"IF(CR43DATE >= TOD_MINU_72)");
				sc.setState(null,"IF(EBW046 != X'01')");
				sc.setState(null,"IF(FRAUDPR_10)");
				sc.setState(null,"IF(FRAUDPR_168)");
				sc.setState(null,"IF(FRAUDPR_24)");
				sc.setState(null,"IF(FRAUDPR_72)");
				sc.setState(null,"IF(R14 < MAX_1DAY)");
				sc.setState(null,"IF(R14 < WK_MAX)");
				sc.setState(null,"IF(R14 <= '1')");
				sc.setState(null,"IF(R14 > TENMINS)");
				sc.setState(null,"IF(SAV_7DAYIND != 'Y')");
				sc.setState(null,"IF(SAV_7DAYIND == 'Y')");
				sc.setState(null,"IF(SFRAUDPR_10)");
				sc.setState(null,"IF(SFRAUDPR_168)");
				sc.setState(null,"IF(SFRAUDPR_24)");
				sc.setState(null,"IF(SFRAUDPR_72)");
				sc.setState(null,"IF(SW00RTN != X'00')");
				sc.setState(null,"IF(WK_10ACCM_READ >= @SEACC)");
				sc.setState(null,"IF(WK_1DAY_ELIG != 'Y')");
				sc.setState(null,"IF(WK_1DAY_ELIG == 'Y')");
				sc.setState(null,"IF(WK_ACCM13 == 'Y')");
				sc.setState(null,"IF(WK_ALL_READ != =H'6')");
				sc.setState(null,"IF(WK_ALL_READ >= LIM_1DAY)");
				sc.setState(null,"IF(WK_PROC_10MIN != 'Y')");
				
				
				
				// collects the "if" expressions encountered
				Set<String> ifSet = new TreeSet<>();
				
				// Both generators share this AST and ifSet, so the AST saved below holds what both
				// calls append.
				String pseudoCodeDepthFirst = generatePseudoCodeDepthFirst(
					graphCombined,
					ast,
					loopSet,
					ifSet,
					sc
				);
				
				String pseudoCodeBreathFirst = generatePseudoCodeBreathFirst(
					graphCombined,
					ast,
					loopSet,
					ifSet,
					sc
				);
			
					// The AST is saved only after both generators and their reduceAst passes have
					// run.
					StringUtilities.saveText(ast.serialize(true), pathAst);				
					StringUtilities.saveText(pseudoCodeDepthFirst, pathPseudoCodeDepthFirst);
					
					// filterAST detaches elements from astConstrained itself and returns the same
					// document, so astConstrained stays filtered after this call.
					String pseudoCodeFromAstConstrained = generatePseudoCodeFromAst(filterAST(astConstrained,mustContainSet));
					StringUtilities.saveText(pseudoCodeFromAstConstrained, pathPseudoCodeFromAstConstrained);
					
					String pseudoCodeFromAst = generatePseudoCodeFromAst(ast);
					StringUtilities.saveText(pseudoCodeFromAst, pathPseudoCodeFromAst);
					
			}
		}
		
	}

	// walks back from the start vertex, collecting the paths that pass through all must-contain conditions
	private void walkAndFindActivePaths(final Vertex v, final Vertex vStart, Set<String> mustContainSet, Set<String> remainingContainSet, Set<Vertex> activePaths, Stack<Vertex> stack, HashSet<Edge> visited) {
		
		// The stack holds the current path from the start vertex back to v and is popped on exit,
		// so it always matches the recursion.
		stack.push(v);
		String nameVertex;
		
		// check if this vertex is one of the must-contain elements ....
		switch (v.getType()) {
			case COMPUTATIONALLOGIC: 
				String baseName = v.getBaseName();
				// A condition vertex's name is turned into the lowercase form used in
				// mustContainSet, e.g. base name "120_IF(A != B)" yields "if(a != b)" only when
				// the marker is "_if", so the match relies on the vertex naming.
				nameVertex = "if" + StringUtils.substringAfter(baseName, "_if").toLowerCase();
				break;
			default:
				nameVertex = null;
				break;
		}
		
		// if so remove it ...
		boolean removedHere = remainingContainSet.contains(nameVertex);
		// removedHere records whether this vertex used up a condition, so the condition is put
		// back when the walk leaves it; a null name is simply not found in the set.
		if (removedHere) {
			remainingContainSet.remove(nameVertex);
		}
		
		// if none left, then save the stack
		if (remainingContainSet.isEmpty()) {
			// Once every condition has been met, the whole current path plus every ancestor of v
			// is kept, so the code leading into the path survives too.
			activePaths.addAll(stack);
			activePaths.addAll(getAllAncestors(v));
		}
		
		// Only backward edge kinds are followed: jump sources, previous-in-sequence, and the
		// previous links of true and false branches.
		Edge[] edgeList = v.getEdgeList(OntProperty.JUMP_FROM, OntProperty.PREVIOUS_IN_SEQUENCE, OntProperty.PREV_IN_SEQUENCE_IF_TRUE, OntProperty.PREV_IN_SEQUENCE_IF_FALSE);

		// A vertex with no backward edges ends the path, so the must-contain set is refilled for
		// the next path. A condition removed at a vertex is put back when the walk leaves that
		// vertex.
		if (edgeList.length == 0) {
			// done with this path ... restore the remaining containing set ..
			remainingContainSet.clear();
			remainingContainSet.addAll(mustContainSet);
			
		} else {
			for (Edge e : edgeList) {
				
				// Visited edges are shared across the whole walk from one start, so each edge is
				// crossed at most once, which also ends cycles.
				if (visited.contains(e)) {
					
				} else {
					visited.add(e);
					Vertex vTarget = e.getTargetVertex();
					walkAndFindActivePaths(vTarget, vStart, mustContainSet, remainingContainSet, activePaths, stack, visited);
				}
			}		
		}
		
		// get rid of last item
		if (removedHere) {
			remainingContainSet.add(nameVertex);
		}
		// Popping after all branches keeps the stack in step with the recursion for the caller's
		// next edge.
		stack.pop();
	}
	
	private String generatePseudoCodeBreathFirst(
		Graph graphCombined,
		ASTDocument ast,
		Set<String> loopSet,
		Set<String> ifSet,
		StateCollection sc
	) {
		
		
		Map<Vertex,ASTElement> mapVertex2AST = new HashMap<>();
		StringBuffer sb = new StringBuffer();
		ASTElement root = ast.getDocumentElement();
		
		
		// Entry points are label vertices with no inverse edge; each is mapped to the document
		// root before its walk.
		for (Vertex v : graphCombined.getVertexList(OntClass.TRANSFERTARGET)) {
			
			if(!v.hasInverseEdge()) {
				mapVertex2AST.put(v, root);
				
				
				walkAndGeneratePseudoCodeBreathFirst(
					v,
					root,
					loopSet,
					ifSet,
					sc,
					sb,
					mapVertex2AST,
					"",
					new Stack<>()
				);				
			}
		}
		
		reduceAst(ast);
		
		return sb.toString();
	}

	private void walkAndGeneratePseudoCodeBreathFirst(
		Vertex v,
		ASTElement root,
		Set<String> loopSet,
		Set<String> ifSet,
		StateCollection sc,
		StringBuffer sb,
		Map<Vertex, ASTElement> mapVertex2AST,
		String indent,
		Stack<Edge> stack
	) {
		
	}

	/**
	 * Returns v plus every vertex reachable from it over the backward edge kinds used by
	 * walkAndFindActivePaths.
	 */
	private Set<Vertex> getAllAncestors(final Vertex v) {
		
		Set<Vertex> results = new HashSet<>();
		
		walkAndGetAncestors(v, results, new HashSet<>());
		
		return results;
	}

	/**
	 * Each label vertex with no inverse edge starts a separate walk whose output is appended to
	 * one buffer, so the text lists the entry points one after another.
	 */
	private String generatePseudoCodeDepthFirst(
		Graph graphCombined,
		ASTDocument ast,
		Set<String> loopSet,
		Set<String> ifSet,
		StateCollection sc
	) {
		// Buffer shared by every entry walk; the returned text is the concatenation of all of
		// them.
		StringBuffer sb = new StringBuffer();
		
		/** maps a visited vertex to its parent ASTElement */
		Map<Vertex,ASTElement> mapVertex2AST = new HashMap<>();
		ASTElement root = ast.getDocumentElement();
		
		for (Vertex v : graphCombined.getVertexList(OntClass.TRANSFERTARGET)) {
			
			if(!v.hasInverseEdge()) {
				mapVertex2AST.put(v, root);
				
				
				walkAndGeneratePseudoCodeDepthFirst(
					v,
					root,
					loopSet,
					ifSet,
					sc,
					sb,
					mapVertex2AST,
					"",
					new Stack<>()
				);				
			}
		}
		
		// Pruning runs once after all entry walks, so branches left empty by any walk are removed
		// together.
		reduceAst(ast);
		
		return sb.toString();
	}

	
	/**
	 * A vertex may be added more than once through different edges; the set absorbs repeats, and
	 * the visited edges keep cycles from recursing forever.
	 */
	private void walkAndGetAncestors(Vertex v, Set<Vertex> results, HashSet<Edge> visited) {
		
		results.add(v);

		Edge[] edgeList = v.getEdgeList(OntProperty.JUMP_FROM, OntProperty.PREVIOUS_IN_SEQUENCE, OntProperty.PREV_IN_SEQUENCE_IF_TRUE, OntProperty.PREV_IN_SEQUENCE_IF_FALSE);
		
		for (Edge e : edgeList) {
				
			if (visited.contains(e)) {
					
			} else {
				visited.add(e);
				walkAndGetAncestors(e.getTargetVertex(), results, visited);
			}
		}		
	}	
	

	@SuppressWarnings("unused")
	private String generatePseudoCodeFromAst(ASTDocument ast) {

		StringBuffer sb = new StringBuffer();
		// Printing starts at the document element with no indent; each level adds four spaces.
		walkAndGeneratePseudocodeFromAst(ast.getDocumentElement(), sb, "");
		
		return sb.toString();
	}
	
	private ASTDocument filterAST(ASTDocument ast, Set<String> mustContainSet) {
		
		// For each eq-assign, the lowercase texts of all enclosing if elements are collected; when
		// there is at least one and none is in mustContainSet, the assignment is detached.
		ast.getDescendantsOrSelf("eq-assign").process(new ASTCustomProcessor() {
		
			@Override
			public void process(ASTElement elem) {
				
				final Set<String> conditions = new HashSet<>();
				
				elem.getAncestors("if").process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						
						conditions.add(elem.getAttribute("text").toLowerCase());						
					}
					
				});
				
				// Assignments not nested under any if are always kept; e.g. an assignment under
				// "if(a)" and "if(b)" survives only when one of those texts is in mustContainSet.
				if (!conditions.isEmpty()) {
					conditions.retainAll(mustContainSet);
					if (conditions.isEmpty()) {
						elem.detachFromParent();
					}
				} 
			}
		});
		
		// Detaching assignments can leave then or else branches with nothing in them, so reduceAst
		// cleans those up before the document is returned.
		reduceAst(ast);

		return ast;
	}

	private void walkAndGeneratePseudocodeFromAst(ASTElement elem, StringBuffer sb, String indent) {

		String text;
		
		switch(elem.getName()) {
			case "then": text = "then"; break;
			case "else": text = "else"; break;
			// Every element other than then and else prints its "text" attribute.
			default: text = elem.getAttribute("text");
		}
		
		ASTList children = elem.getChildren();
		
		// Elements with no children, other than eq-assign leaves, print nothing. A childless root
		// prints nothing.
		if (children.size() == 0 && !"eq-assign".equals(elem.getName())) {
			
		} else {
			sb.append("\n");
			// Each printed line starts with the element's line-count attribute, left-padded to six
			// characters.
			sb.append(StringUtils.leftPad(elem.getAttribute("line-count"), 6));
			sb.append(indent);
			sb.append(text);						
			for (ASTElement child : children) {
				walkAndGeneratePseudocodeFromAst(child, sb, indent + "    ");	
			}
		}		
	}

	/**
	 * Follows forward edges depth-first while the stack holds the labels on the current path; each
	 * edge is crossed once.
	 */
	private void walkAndFindLoops(Vertex v, Set<String> results, Stack<String> stack, HashSet<Edge> visited) {

		if (v.getType() == OntClass.TRANSFERTARGET) {
			stack.push(v.getBaseName());
		}

		for (Edge e : v.getForwardEdges()) {
			
			if (visited.contains(e)) {
				// Because v was pushed on entry, this test passes for any label, so a label is
				// recorded whenever one of its forward edges has already been crossed, e.g. a
				// label first reached through its own back edge.
				if (v.getType() == OntClass.TRANSFERTARGET) {
					String label = v.getBaseName();
					if (stack.contains(label)) {
						results.add(label);
					}
 				}
			} else {
				visited.add(e);
				walkAndFindLoops(e.getTargetVertex(), results, stack, visited);				
			}
		}
	
		// Matches the push on entry, so only labels on the current path stay on the stack.
		if (v.getType() == OntClass.TRANSFERTARGET) {
			stack.pop();
		}
	}
	
	
	/**
	 * Remove any items up to two up the parent chain that aren't if-else or a direct statement
	 */
	private void reduceAst(ASTDocument ast) {
		
		// Boolean holder that the anonymous processor can set, because local variables captured by
		// the inner class must stay unchanged.
		ContentContainer<Boolean> ccChanged = new  ContentContainer<>(false);
		
		// Repeats until a pass detaches nothing, because removing one branch can leave the branch
		// or if above it empty for the next pass.
		while (true) {
			
			// Rebuilds the element list so each pass sees only elements still attached after the
			// last one.
			ast.updateElementList();
			
			ASTList initialList = ast.getElementList();
			
			ccChanged.setValue(false);
			
			initialList
				.retain("then","else")
				.process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
					
						if (elem.hasParent()) {
							
							// A then or else is removable only when it holds neither an if nor an
							// assignment below it.
							if (!elem.hasDescendant("if")) {
								if (!elem.hasDescendant("eq-assign")) {
									ASTElement parent = elem.getParent();
									// prevent removal of all children ....
									if (parent.hasParent()) {
										// When the empty branch is its if's only child, the whole
										// if goes; e.g. an if with an empty then and an else
										// holding an assignment loses only the then.
										if (parent.getChildren().size() == 1) {
											parent.detachFromParent();
											ccChanged.setValue(true);
	
										} else {
											elem.detachFromParent();
											ccChanged.setValue(true);
										}
									}								
								}
								
							}
						}
					}
				});
			
			if (ccChanged.getValue()) {
				
			} else {
				break;
			}
		}
	}

	private void walkAndGeneratePseudoCodeDepthFirst(
		Vertex v,
		ASTElement parent,
		Set<String> loopSet,
		Set<String> ifSet,
		StateCollection sc,
		StringBuffer sb,
		Map<Vertex, ASTElement> mapVertex2ASTParent,
		String indent,
		Stack<Edge> visited
	) {

		// A null vertex ends this branch of the walk without output.
		if (v == null) {
			
		} else {

			// Six-character line field plus a four-space gap; this prefix starts every text line
			// this vertex emits.
			String lineNumber = getLineNumber(v) + "    ";
			
			// Records the AST parent under which this vertex's output was placed.
			mapVertex2ASTParent.put(v, parent);
				
				switch (v.getType()) {
					case COMPUTATIONALLOGIC: {
						sb.append(lineNumber);
						sb.append(indent);
						
						// Rebuilds the condition text from the name, e.g. a name ending "_if(A ==
						// C'Y')" becomes "IF(A == 'Y')".
						String text = clearDirectives(getLogicExpression(v.getBaseName()));
						
						ifSet.add(text);						
						sb.append(text);
						sb.append("\n");						
						sb.append(lineNumber);
						sb.append(indent + "    ");
					
						String thenText = "then".toUpperCase();
						
						sb.append(thenText);
						sb.append("\n");
						
						// The if element carries the condition text, the padded line number and
						// the state the collection holds for that text.
						ASTElement ifElem = parent
							.createAndAppend("if")
								.setAttribute("text", text)
								.setAttribute("line-count",lineNumber)
								.setAttribute("state", sc.getState(text));
								
								
						
						// only generate the code graph for feasible states ...
						

						if (sc.testCondition(text, true)) {
							// The then branch exists only when the collection accepts the
							// condition as true; both branches can be emitted for one if.
							ASTElement thenElem = ifElem.createAndAppend("then");
						
							Edge eTrue = v.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
						
							if (eTrue == null) {
								
							} else {							
								// visited is a stack of edges on the current path that is popped
								// after each call, so an edge is skipped only when it is already
								// on the path; code reached from two branches is emitted under
								// each.
								if (visited.contains(eTrue)) {
									
								} else {
									visited.push(eTrue);							
									// Branch contents are indented eight more spaces, four below
									// the THEN line.
									walkAndGeneratePseudoCodeDepthFirst(eTrue.getTargetVertex(), thenElem, loopSet, ifSet, sc, sb, mapVertex2ASTParent, indent + "    " + "    ", visited);
									visited.pop();
								}
							}
						}
	
						if (sc.testCondition(text, false)) {
							sb.append(lineNumber);							
							sb.append(indent + "    ");
							String elseText= "else".toUpperCase();
							sb.append(elseText);
							sb.append("\n");
	
							ASTElement elseElem = ifElem.createAndAppend("else");
							
							// The false branch prefers the explicit if-false edge and falls back
							// to plain next-in-sequence when there is none.
							Edge eFalse1 = v.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
							Edge eFalse2 = v.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE);
							
							Edge eFalse;
									 
							if (eFalse1 != null) {
								eFalse = eFalse1;
							} else {
								eFalse = eFalse2;
							}
							
							if (eFalse == null) {
								
							} else {
								if (visited.contains(eFalse)) {
								
								} else {
									visited.push(eFalse);
									walkAndGeneratePseudoCodeDepthFirst(eFalse.getTargetVertex(), elseElem, loopSet, ifSet, sc, sb, mapVertex2ASTParent, indent + "    " + "    ", visited);
									visited.pop();						
								}
							}
						}
					}
					break;
					
					case TRANSFERTARGET: {
						sb.append(lineNumber);
						sb.append(indent);
						
						String label = getLabel(v.getBaseName());
											
						// A label in loopSet becomes a "LOOP" label element, and the code after it
						// is nested inside that element and indented four more spaces.
						if (loopSet.contains(label)) {
							String name = "LOOP " + label;

							ASTElement elem = parent.createAndAppend("label").setAttribute("text", name).setAttribute("line-comment", lineNumber);
														
							sb.append(name + ":");
							sb.append("\n");
								
							Edge e = v.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE);
							
							if (e == null) {
								
							} else {
									
								if (visited.contains(e)) {
									
								} else {
									visited.push(e);									
									walkAndGeneratePseudoCodeDepthFirst(e.getTargetVertex(), elem , loopSet, ifSet, sc, sb, mapVertex2ASTParent, indent + "    ", visited);
									visited.pop();
								}
							}
							
						} else {
							// A plain label is appended as a sibling, and the code after it
							// continues under the same parent at the same indent.
							sb.append(label + ":");
							parent.createAndAppend("label").setAttribute("text", label);
							sb.append("\n");
							
							Edge e = v.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE);
							
							if (e == null) {
								
							} else {						
								if (visited.contains(e)) {
									
								} else {
									visited.push(e);
									walkAndGeneratePseudoCodeDepthFirst(e.getTargetVertex(), parent, loopSet, ifSet, sc, sb, mapVertex2ASTParent, indent, visited);
									visited.pop();
								}
							}
						}
					}
					break;
					
					case COMPUTATIONALDIRECTIVE: {
					
						sb.append(lineNumber);
						sb.append(indent);
						String text = clearDirectives(getComputationalDirective(v));
						
						// An empty directive text, such as a no-operation, still prints a line but
						// adds no eq-assign element.
						if (!text.isEmpty()) {
							parent.createAndAppend("eq-assign").setAttribute("text", text).setAttribute("line-count",lineNumber);
						}
						
						sb.append(text);
						sb.append("\n");
						Edge e = v.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE);
						
						if (e == null) {
							
						} else {						
							if (visited.contains(e)) {
								
							} else {
								visited.push(e);
								walkAndGeneratePseudoCodeDepthFirst(e.getTargetVertex(), parent, loopSet, ifSet, sc, sb, mapVertex2ASTParent, indent, visited);
								visited.pop();
							}
						}
					}
					break;
					
					default: {
						// Other vertex types print nothing and just pass the walk on to their
						// next-in-sequence target under the same parent.
						Edge e = v.getFirstEdge(OntProperty.NEXT_IN_SEQUENCE);

						if (e == null) {
							
						} else {						
							if (visited.contains(e)) {
							
							} else {
								visited.push(e);
								walkAndGeneratePseudoCodeDepthFirst(e.getTargetVertex(), parent, loopSet, ifSet, sc, sb, mapVertex2ASTParent, indent, visited);
								visited.pop();
							}
						}

					}
					break;					
				}
		}
	}	

	private String clearDirectives(String s) {

		// Drops the C prefix from C'...' literals, e.g. "C'Y'" becomes "'Y'"; other text is
		// returned unchanged.
		if (s.contains("C'")){
			return s.replace("C'", "'");
		}
		return s;
	}

	private String getLabel(String s) {
		// Keeps the part after the last plus sign, e.g. "PGM+LOOP1" gives "LOOP1".
		if (s.contains("+")) {
			return StringUtils.substringAfterLast(s, "+");
		}		
		return s;
	}

	private String getComputationalDirective(Vertex v) {
		
		String baseName = v.getBaseName();

		// The checks run in this order, so a name containing several markers is handled by the
		// first one that matches.
		if (baseName.contains("[Store Multiple]")) {
			return "Store Multiple Registers";			
		}
		else

		if (baseName.contains("_no-operation")) {
			return "";
		}
		else

		if (baseName.contains("_eq-assign")) {
			// The CALCULATES target becomes the left side and the REFERENCED_BY target the right
			// side; if either is missing the result is empty.
			Vertex lhs = v.getFirstVertex(OntProperty.CALCULATES);
			Vertex rhs = v.getFirstVertex(OntProperty.REFERENCED_BY);
			
			if (lhs == null) {
				return "";
			} else if (rhs == null) {
				return "";
			} else {
				
				// Instance suffixes are removed, e.g. "COUNT_4 = LIMIT_2" prints as "COUNT =
				// LIMIT".
				String lhsText = getVariableFromSSA(lhs.getBaseName());
				String rhsText = getVariableFromSSA(rhs.getBaseName()); 
				
				return lhsText + " = " + rhsText;			
			}						
		}
		else

		if (baseName.contains("_initialize")) {
			Vertex lhs = v.getFirstVertex(OntProperty.CALCULATES);
			Vertex rhs = v.getFirstVertex(OntProperty.REFERENCED_BY);
			
			if (lhs == null) {
				return "";
			} else if (rhs == null) {
				return "";
			} else {
				
				String lhsText = getVariableFromSSA(lhs.getBaseName());
				String rhsText = getVariableFromSSA(rhs.getBaseName()); 
				
				return lhsText + " = " + rhsText;			
			}						
		}
		else
		
		if (baseName.contains("_divide")) {
			List<Vertex> listLhs = new ArrayList<>(); 			
			List<Vertex> listRhs = new ArrayList<>();
		
			for (Edge eLhs : v.getEdgeList(OntProperty.CALCULATES)) {
				listLhs.add(eLhs.getTargetVertex());
			}
			
			for (Edge eRhs : v.getEdgeList(OntProperty.REFERENCED_BY)) {
				listRhs.add(eRhs.getTargetVertex());
			}
			
			// A division needs exactly two CALCULATES and two REFERENCED_BY targets; only the
			// first left-side target is printed.
			if (listLhs.size() != 2) {
				return "";
			} else if (listRhs.size() != 2) {
				return "";
			} else {
				
				int pos1, pos2;
				
				// The operand whose name contains "FRA" goes first; e.g. operands [X_2, FRAB_1]
				// give pos1 = 1 and print "FRAB/X".
				if (listRhs.get(0).getBaseName().contains("FRA")) {
					pos1 = 0;
					pos2 = 1;
				} else {
					pos1 = 1;
					pos2 = 0;
				}

				// special note;  order counts ...

				String lhsText = getVariableFromSSA(
					listLhs.get(0).getBaseName()
				);
				
				String rhsText1 = getVariableFromSSA(
					listRhs.get(pos1).getBaseName()
				); 
				
				String rhsText2 = getVariableFromSSA(
					listRhs.get(pos2).getBaseName()
				);
 				return lhsText + " = " + rhsText1 + "/" + rhsText2;
			}						
		}

		else
			
		if (baseName.contains("[Add")) {
						
			List<Vertex> listLhs = new ArrayList<>(); 			
			List<Vertex> listRhs = new ArrayList<>();
		
			for (Edge eLhs : v.getEdgeList(OntProperty.CALCULATES)) {
				listLhs.add(eLhs.getTargetVertex());
			}
			
			for (Edge eRhs : v.getEdgeList(OntProperty.REFERENCED_BY)) {
				listRhs.add(eRhs.getTargetVertex());
			}
			
			// An addition needs exactly one target and two operands, ordered by the same "FRA"
			// rule as division.
			if (listLhs.size() != 1) {
				return "";
			} else if (listRhs.size() != 2) {
				return "";
			} else {
				
				int pos1, pos2;
				
				if (listRhs.get(0).getBaseName().contains("FRA")) {
					pos1 = 0;
					pos2 = 1;
				} else {
					pos1 = 1;
					pos2 = 0;
				}

				// special note;  order counts ...

				String lhsText = getVariableFromSSA(
					listLhs.get(0).getBaseName()
				);
				
				String rhsText1 = getVariableFromSSA(
					listRhs.get(pos1).getBaseName()
				); 
				
				String rhsText2 = getVariableFromSSA(
					listRhs.get(pos2).getBaseName()
				);
 				return lhsText + " = " + rhsText1 + "+" + rhsText2;
			}						
		}
		
		else {
			// Names with no known marker are printed as they stand.
			return baseName;
		}
	}
	
	private String getVariableFromSSA(String s) {
		// Cuts at the last underscore only, e.g. "A_B_2" gives "A_B"; names without an underscore
		// are unchanged.
		if (s.contains("_")) {
			return StringUtils.substringBeforeLast(s,"_");
		}
		return s;
	}

	private String getLogicExpression(String s) {
		// Keeps the text after the last "_if" and puts "IF" in front.
		if (s.contains("_if")) {
			return "IF" + StringUtils.substringAfterLast(s,"_if");
		}
		return s;
	}

	private String getLineNumber(Vertex v) {
		
		String baseName = v.getBaseName();
		
		// Names with an operation marker take their number from the text before that marker.
		if (baseName.contains("_divide")) {
			return 
				StringUtils.leftPad(
					extractLineNumber(baseName, "_divide"),
					6
				);
		}
		else if (baseName.contains("_eq-assign")) {
			return 
				StringUtils.leftPad(
					extractLineNumber(baseName, "_eq-assign"),
					6
				);
		}
		else if (baseName.contains("_initialize")) {
			return 
				StringUtils.leftPad(
					extractLineNumber(baseName, "_initialize"),
					6
				);
		}
		else {
			// Other names use the text before the first underscore if it is all digits, e.g.
			// "42_IF(X)" gives "    42"; an empty prefix is not numeric, so the result is six
			// blanks.
			String part1 = StringUtils.substringBefore(baseName, "_");
			if (StringUtils.isNumeric(part1)) {
				return 
					StringUtils.leftPad(
						part1,
						6
					);
			} else {
				return " ".repeat(6);
			}
		}
		
	}

	/**
	 * For each inverse edge not yet visited, copies vSource and the edge's target into the graph
	 * that owns vTarget, joins them with the same edge type, and then recurses upstream; vTarget
	 * itself is used only to find that graph.
	 */
	private void walkAndCaptureSinglePath(Vertex vSource, Vertex vTarget, HashSet<Edge> visited) {
		
		for (Edge e : vSource.getInverseEdges()) {
			if (visited.contains(e)) {
				
			} else {
				visited.add(e);
				Graph graphSingle = vTarget.getOwnerGraph();
				Vertex vPrev = e.getTargetVertex();				
				
				Vertex vSelfSingle = graphSingle.findOrCreateVertex(vSource);						
				Vertex vPrevSingle = graphSingle.findOrCreateVertex(vPrev);			
				vSelfSingle.addEdge(e.getEdgeType(), vPrevSingle);
				
				// if this vertex has a calculates edge e, then create a corresponding vertex and edge in the graph
				
				if (vSource.hasEdge(OntProperty.CALCULATES)) {
					for (Edge eCalculates : vSource.getEdgeList(OntProperty.CALCULATES)) {
						Vertex vCalculatesTarget = graphSingle.findOrCreateVertex(eCalculates.getTargetVertex());
						vSelfSingle.addEdge(eCalculates.getEdgeType(), vCalculatesTarget);
					}
				}
				
				// walk upstream ...
				walkAndCaptureSinglePath(vPrev, vPrevSingle, visited);
			}
		}		
	}

	private String extractLineNumber(String baseName, String name) {
		
		// Takes the text before the marker and after its last plus sign, e.g. "PGM+120_eq-assign"
		// gives "   120".
		String part1 = StringUtils.substringBefore(baseName, name);
		if (part1.contains("+")) {
			return StringUtils.leftPad(StringUtils.substringAfterLast(part1, "+"), 6);
		}
		return StringUtils.leftPad(part1, 6);
	}

	private void savePseudoCode(StringBuffer sb, String pathAst, ITaskSupport s) {
		try {
			File fileAst = new File(pathAst);
			// Creates the parent folder first so the writer can open a file in a new folder.
			FileUtilities.confirmParentFolderExists(fileAst);
			PrintWriter out = new PrintWriter(fileAst);					
			// println adds a line separator after the text; any failure is printed to the error
			// stream and not passed to the caller.
			out.println(sb.toString());
			out.flush();
			out.close();
		
		} catch (Exception e) {
			e.printStackTrace();
		}					
	}
	
	/**
	 * Unlike savePseudoCode, a file that cannot be opened throws to the caller, and the text is
	 * written with no trailing line separator.
	 */
	private void saveAst(ASTDocument ast, String pathAst, ITaskSupport s) throws FileNotFoundException {
		File fileAst = new File(pathAst);
		FileUtilities.confirmParentFolderExists(fileAst);
		PrintWriter outAst = new PrintWriter(fileAst);
		outAst.print(ast.serialize(true));
		outAst.flush();
		outAst.close();
	}
}
