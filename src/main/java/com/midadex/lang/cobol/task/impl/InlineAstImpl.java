/*
 * Inlines small labels into the places that call them, pass after pass, then writes the rewritten
 * AST. execute first tags each executable-identifier that matches a label name and records it in
 * mapLabelCalls under its text. In each pass, a label qualifies for inlining when it has no
 * remaining calls to labels, a caller depth above 2 from walkAndCaptureDepth and fewer
 * instructions than the threshold. A qualifying label has its children cloned before every live
 * call site, and then the call sites and the label are detached. After each pass buildGraph
 * rebuilds the label call graph, and labels without outgoing edges go into setLeafs for the next
 * pass. Passes stop when one inlines nothing.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.LoopBreaker;
import com.midadex.framework.ast.graph.loop.breaker.LoopBreakerUtils;
import com.midadex.framework.client.ClientCustomizations;
import com.midadex.framework.client.ElevanceCustomizations;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

public class InlineAstImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();

		ClientCustomizations ccr = new ElevanceCustomizations();
		if(ccr != null) {
			// The client customizations change the element list, so updateElementList refreshes
			// the document before any labels are collected.
			ccr.supressLabel(initialList);
			ast.updateElementList();
		}

		// The default is 10; a label must have strictly fewer matching instructions than this to
		// be inlined.
		int threshold = support.getParameterValueAsInt("parameter-threshold", 10);

		// Data Constructs
		ASTList labels = initialList.retain(new String[] {"label"});
		// The map is filled only once, so it keeps call elements that later passes detach; every
		// use checks hasParent to skip them.
		SortedMap<String, ASTList> mapLabelCalls = new TreeMap<String, ASTList>();
		List<String> labelNames = initialList.retain(new String[] {"label"}).getAttribute("text");

		// Get Call Points, Build The Call Map, Add Attribute That Identifies Potential Control Transfers
		PrintWriter outInlinedLabels = support.getSupplementalPrintWriter("target-text");
		initialList
			.retain(new String[] {"executable-identifier"})
			.retainWithAttributesContaining("text", labelNames)
			.process(
				new ASTCustomProcessor() {
					public void process (ASTElement elem) {
						elem.setAttribute("target", "label");
						String name = elem.getAttribute("text");
						if(!mapLabelCalls.containsKey(name)) {
							mapLabelCalls.put(name, new ASTList());
						}
						mapLabelCalls.get(name).add(elem);
					}
				});

		String fileName = support.getFileName();
		Graph graphInitial = buildGraph(support, initialList, labelNames, fileName + "-initial");

		ContentContainer<Integer> ccCount = new ContentContainer<Integer>(0);
		ContentContainer<Boolean> ccChanged = new ContentContainer<Boolean>(false);

		// The set is empty in pass 1, so no transfer points are stripped until a rebuilt graph has
		// marked leaves.
		Set<String> setLeafs = new HashSet<String>();
		do {
			ccCount.increment();

			outInlinedLabels.println(); outInlinedLabels.println("Label Inlining Pass : " + ccCount.getCount()); outInlinedLabels.println();
			
			ccChanged.setValue(false);
			labels.process(
				new ASTCustomProcessor() {					
					public void process (ASTElement elem) {
						// Get Label Text
						if(elem.hasParent()) {
							String label = elem.getAttribute("text");
							// Detach Any Transfer Targets
							ASTList transferPoints = elem.getDescendants(new String[] {"executable-identifier"});

							List<String> targets = transferPoints.retainWithAttributes("text", labelNames).getAttribute("text");
							// A label marked as a leaf by the last graph may still call labels in
							// the AST; those executable-identifiers are detached and targets is
							// cleared, so the label can be inlined in this same pass.
							if(setLeafs.contains(label) && !targets.isEmpty()) {
								targets.clear();
								transferPoints.detachFromParent();
							}

							if(targets.isEmpty()) {
								// Elem is the actual label element
								final ASTElement elemShortLabel = elem;

								if(elem.hasParent()) {
									ASTList instructions = elem.getDescendants(new String[] { 
										"if",
										"else",
										"else-if",
										"executable-identifier",
										"eq-assign",
										"call"}); 

									ContentContainer<Integer> ccDepth = new ContentContainer<Integer>(0);
									// A fresh stack and visited list are used for each label, so
									// depth results never carry over between labels.
									walkAndCaptureDepth(elemShortLabel, labels, mapLabelCalls, ccDepth, new Stack<String>(), new Stack<ASTElement>());
									int depth = ccDepth.getCount();
									int instructionSize = instructions.size();
									// Example: A is called only from B, B only from C, and C from
									// nowhere; the walk from A pushes B and C, and the depth is 2,
									// so A is kept; one more uncalled caller D above C makes the
									// depth 3, and A is inlined.
									if(depth > 2 && instructionSize < threshold) {
										String name = elemShortLabel.getAttribute("text");
										String message = "Inlining Label with " + instructionSize + " instructions : " + name;
										outInlinedLabels.println(message);
										CoreLogger.showStatus(message, name);
										ASTList calls = mapLabelCalls.get(name);
	
										if(calls != null) {
											calls.process(
												new ASTCustomProcessor() {
													public void process (ASTElement elem) {
														if(elem.hasParent()) {
															// Get The executable-identifier
															final ASTElement elemLabelCall = elem;
															ASTElement elemParentLabel = elem.getFirstAncestor(new String[] {"label"});
															if(elemParentLabel != null) {
																outInlinedLabels.println(" --> Label called from " + elemParentLabel.getAttribute("text"));
															}
	

	
															// Each cloned child is inserted directly before the
															// same call element, so the inlined statements keep
															// the label's original order.
															elemShortLabel
																.getChildren(new String[] {})
																.clone(true)
																.process(
																	new ASTCustomProcessor() {
																		public void process (ASTElement elem) {
																			elem.insertBefore(elemLabelCall);
																		}
																	});
															
															// At This Point The Inline Execution Can Be Appended Once
															elemLabelCall.detachFromParent();
															// Any inlined call site triggers another pass,
															// because the rebuilt graph and leaf set may now
															// qualify more labels.
															ccChanged.setValue(true);
														}
													}
												});
	
											// Remove The Inlined Label
											elem.detachFromParent();
										} else {
											CoreLogger.showError("Call Map Is EMPTY", name);
										}																				
									}
								}

							}
						}
					}
				});		

			Graph graph = buildGraph(support, initialList, labelNames, fileName + "-pass " + ccCount.getCount());
			setLeafs.clear();
			Set<Vertex> currentSetTransfers = graph.getVertexList(OntClass.TRANSFERTARGET);
			Iterator<Vertex> itTransferTargets = currentSetTransfers.iterator();
			Vertex v;
			while(itTransferTargets.hasNext()) {
				v = itTransferTargets.next();
				// A transfer target with no forward edge after loop breaking is a leaf; it calls
				// no label in the rebuilt graph.
				if(!v.hasForwardEdge()) {
					setLeafs.add(v.getBaseName());
				}
			}

		CoreLogger.showStatus("Leaf Node Count", setLeafs.size());

		} while(ccChanged.getValue());

		// The final graph is written under the plain file name and reflects the AST after the last
		// pass.
		Graph graphFinal = buildGraph(support, initialList, labelNames, fileName);

		// Serialize the AST	
		PrintWriter out = support.getPrintWriter();
		// The output is the whole document with inlined bodies in place of calls and without the
		// inlined labels.
		out.print(ast.serialize(true));
		
		support.flushAndClose(out);
		support.flushAndClose(outInlinedLabels);

		return new TaskStatus();
	}

	private Graph buildGraph(ITaskSupport support, final ASTList initialList, final List<String> labelNames, String name) throws IOException {
		// Build Graph
		Graph graph = support.getLocalGraph("calls" + name);
		initialList.retain(new String[] {"label"})
			.process(
				new ASTCustomProcessor() {
					public void process (ASTElement elem) {
						if(elem.hasParent()) {
							Vertex vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
	
							elem.getDescendants(new String[] {"executable-identifier"})
								.retainWithAttributes("text", labelNames)
								.process(
									new ASTCustomProcessor() {
										public void process (ASTElement elem) {
											Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
											vSource.addEdge(OntProperty.CALLS, vTarget);
										}
									});
						}
					}
				});


/*********************************************************************************
 * Loop Detection And Breaking
*/
			Set<Vertex> startVertexSet = new HashSet<Vertex>();
			Set<Vertex> nodeList = graph.getVertexList(OntClass.TRANSFERTARGET);
			for(Iterator<Vertex> it = nodeList.iterator(); it.hasNext();) {
				Vertex v = it.next();
				// A root calls other labels but is called by none; if every label lies on a cycle
				// there is no root, and loop breaking is skipped.
				if(v.hasForwardEdge() && !v.hasInverseEdge()) {
					startVertexSet.add(v);
				}
			}

			if(!startVertexSet.isEmpty()) {
				// Loop Breaker Parameters
				Integer depth = Integer.MAX_VALUE;
				LoopBreaker loopBreaker = new LoopBreaker(graph, startVertexSet, depth, new OntProperty[] {OntProperty.CALLS});

				// Loop Breaker Initial Start Vertex
				Vertex v = startVertexSet.iterator().next();

				ContentContainer<Boolean> changed = new ContentContainer<Boolean>(false);
				ContentContainer<Integer> ccDepth = new ContentContainer<Integer>(0);
				LoopBreakerUtils.walkAndBreakLoops(v, loopBreaker, new Stack<Vertex>(), ccDepth, changed, startVertexSet);
			}		
/*
 * End Loop Detection And Breaking
 *********************************************************************************/

		PrintWriter outGraphml = support.getNamedSupplementalPrintWriter("target-graphml", support.getFileName() + "/" + name);
		PrintWriter outRdf = support.getNamedSupplementalPrintWriter("target-rdf", support.getFileName() + "/" + name);
		graph.toRDF(outRdf);

		GraphFilter filter = new GraphFilterDefault();
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
		
		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);
		support.removeGraph(graph);

		return graph;
	}

	/**
	 * Walks upward from a label through the labels that contain calls to it, using stack as the
	 * current caller path. The stack check and the elem.equals check stop recursion around cycles
	 * and self-calls. Each time the walk reaches a label with no recorded calls, ccDepth is
	 * overwritten with the path length, so the result is the length of the last complete path
	 * explored, not the longest.
	 */
	private void walkAndCaptureDepth(final ASTElement elem, final ASTList labels, 
			final SortedMap<String, ASTList> mapLabelCalls, 
			final ContentContainer<Integer> ccDepth,
			final Stack<String> stack,
			final Stack<ASTElement> visited) {
		if(elem != null && !visited.contains(elem)) {
			String name = elem.getAttribute("text");
			ASTList calls = mapLabelCalls.get(name);
			// A label that nobody calls ends the path; when the walk starts at one, the depth is
			// 0.
			if(calls == null) {
				ccDepth.setValue(stack.size());
				return;
			} else {
				Iterator<ASTElement> it = calls.iterator();
				ASTElement call;
				while(it.hasNext()) {
					call = it.next();
					// Call sites already replaced by inlining are ignored, so depths shrink as
					// passes proceed.
					if(call.hasParent()) {
						ASTElement elemLabel = call.getFirstAncestor(new String[] {"label"});
						if(elemLabel != null) {
							String labelName = elemLabel.getAttribute("text");
							if(!stack.contains(labelName) && !elem.equals(elemLabel)) {
								stack.push(labelName);
								walkAndCaptureDepth(elemLabel, labels, mapLabelCalls, ccDepth, stack, visited);
								stack.pop();
							}
						}
					}
				}
			}		
		}
	}

	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
