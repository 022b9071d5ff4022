/*
 * Turns a COBOL AST into a data-flow graph over SSA-numbered variables. Written identifiers are
 * first given an "ssa" attribute, and call parameters are mapped to the structures they belong to.
 * Each equals-assignment then links its target's vertex to the vertices of its right-hand
 * operands, or records a literal value for it. Targets with recorded values are grouped into
 * clusters; the tagged AST, RDF and GraphML are written, and the local graph is dropped. Tagging
 * must come first, because the assignment step reads the ssa attributes it sets.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.ssa.SSAGenerator;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * Reduce COBOL Source to Data Usage AST 
 * 
 */
public class ReduceAstSsaBasedImpl implements IStandaloneTask, CobolConstants {
	
	/**
	 * One generator per task instance, shared by tagging and the assignment step, so instance
	 * numbers read there match the names given during tagging.
	 */
	private final SSAGenerator ssaGenerator = new SSAGenerator();
	
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Data-division models looked up by variable name, used both for call parameters and for
		// declared initial values.
		DataDivisionModelList ddmlModel = support.getOrCreateSupplementalJsonSource("source-json", DataDivisionModelList.class);
		Graph graph = support.getLocalGraph("ssa");

		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		
		// STEP #1.1 - Update Mutated Variables.
		
		ASTList initialList = ast.getElementList();
		tagMutatedVarables(initialList);
		
		// STEP #1.2 - Extract Variables used in CALLS for future linkage.
		
		final Map<String, String> passedStructures = new HashMap<String, String>();
		
		initialList
			.retain("executable-identifier").retainWithAttributes("original-name", "call")
				.getChildren("parameter").process(new ASTCustomProcessor() {
					@Override
					public void process(ASTElement elem) {
						String name = elem.getFirstChildText();
						List<DataDivisionModel> list = ddmlModel.getModelList(name);
						// Each parameter first maps to null, then every name returned by
						// getDescendantOrSelfNames of its models maps to the parameter; e.g. a
						// parameter WS-REC whose model lists WS-REC, A and B leaves all three
						// mapping to WS-REC.
						passedStructures.put(name, null);
						
						if (list != null) {
							for (DataDivisionModel ddm : list) {
								for (String var : ddm.getDescendantOrSelfNames()) {
									passedStructures.put(var, name);
								}
							}
						} 
				}
		});
		
		
		// STEP #2 - Collect semantic links.
		
		final Map<Vertex, List<String>> vInitializedSet = new HashMap<Vertex, List<String>>();
		
		initialList.retain("eq-assign").process(new ASTCustomProcessor() {
				public void process(ASTElement elem) {
					if (elem.hasChild("lhs") && elem.hasChild("rhs")) {
						ASTElement lhs = elem.getFirstChild("lhs");
						ASTElement rhs = elem.getFirstChild("rhs");
						if (lhs.hasChild() && rhs.hasChild()) {
							ASTElement vLhs = lhs.getFirstChild();
							ASTList vRhsList = rhs.getDescendants();
							if (vLhs.hasAttribute("ssa")) {
								for (ASTElement vRhs : vRhsList) {
									String textRhs = vRhs.getAttribute("text");
									List<DataDivisionModel> ddml = ddmlModel.getModelList(textRhs);
									Vertex vTarget = graph.findOrCreateVertex(OntClass.VARIABLE, vLhs.getAttribute("ssa"));
									// Literal operands record their text as the target's only
									// initial value, replacing any earlier one.
									if (vRhs.testName("constant", "single-quoted-string", "number")) {
										addToInitialValueSet(vInitializedSet, textRhs, vTarget);
										continue;
									}
									else if (vRhs.hasAttribute("ssa")) {
										// Declared values are used only when the operand has
										// exactly one model and instance number 0; otherwise, or
										// when that model has no values, a USES dependency is
										// added. E.g. WS-A with one model valued ["0"] at instance
										// 0 marks the target as initialized with "0" and adds no
										// edge.
										if (ddml == null || ddml.size() != 1 || ssaGenerator.getInstanceNumber(textRhs) != 0) {
											addDeppendency(graph, passedStructures, vRhs, textRhs, vTarget);
											continue;
										}
										List<String> value = ddml.get(0).getValues();
										if (value != null) {
											vInitializedSet.put(vTarget, value);
											continue;
										}
										else {
											addDeppendency(graph, passedStructures, vRhs, textRhs, vTarget);
											continue;
										}
									} else {
										CoreLogger.showError("SSA Attribute Or Constant Expected", elem.getElementLocator());
									}
								}
							} else {
								CoreLogger.showError("SSA Attribute Expected", elem.getElementLocator());
							}
						} else {
							CoreLogger.showError("Child Element Expected", elem.getElementLocator());
						}
					}
				}

				// Adds a USES edge from target to source; if the operand text belongs to a passed
				// structure with a known container, the source also goes into a CLUSTER vertex
				// named after that parameter, while a null container adds no cluster.
				private void addDeppendency(Graph graph, Map<String, String> passedStructures, ASTElement vRhs,	String textRhs, Vertex vTarget) {
					Vertex vSource = graph.findOrCreateVertex(OntClass.VARIABLE, vRhs.getAttribute("ssa"));
					vTarget.addEdge(OntProperty.USES, vSource);
					
					if (passedStructures.containsKey(textRhs)) {
						String container = passedStructures.get(textRhs);
						if (container != null) {
							Vertex vGroup = graph.findOrCreateVertex(OntClass.CLUSTER, container);
							vGroup.addEdge(OntProperty.CONTAINS, vSource);
						}
					}
				}

				private void addToInitialValueSet(Map<Vertex, List<String>> vInitializedSet, String textRhs, Vertex vTarget) {
					ArrayList<String> list = new ArrayList<String>();
					list.add(textRhs);
					vInitializedSet.put(vTarget, list);
				}
		});
		
		// STEP #2.1 - Clean Up for greater readibility.
		if (!vInitializedSet.isEmpty()) {
			Set<Vertex> keys = vInitializedSet.keySet();
			// Vertices that already have a CONTAINED_BY edge keep their grouping; the rest go into
			// a cluster named by their first value, so every target initialized with 0 shares
			// "Initialized With 0".
			for (Vertex v : keys) {
				if (!v.hasEdge(OntProperty.CONTAINED_BY)) {
					List<String> list = vInitializedSet.get(v);
					if (!list.isEmpty()) {
						Vertex vGroup = graph.findOrCreateVertex(OntClass.CLUSTER, "Initialized With " + list.get(0));
						vGroup.addEdge(OntProperty.CONTAINS, v);
					}
				}
			}
		}

    	// STEP #4 - Generate MultiFormat Output.
    	
		PrintWriter out = support.getPrintWriter();
		PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
		out.print(ast.serialize(true));
		graph.toRDF(outRdf);
		
		GraphFilter filter = new GraphFilterDefault();
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
		
		support.flushAndClose(out);
		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);
		
		// The local ssa graph is removed only after all three writers are flushed and closed.
		support.removeGraph(graph);
		
		return new TaskStatus();
	}

	/**
	 * Collects written identifiers: the last identifier under each lhs, and the last identifier
	 * under left-parens of executable identifiers, both inside item children and directly. Each
	 * collected element gets a fresh ssa name from incrementName, so two assignments to one
	 * variable give two separate vertices.
	 */
	private void tagMutatedVarables(ASTList initialList) {
		
		ASTList mutatedVariables = initialList.retain("lhs").getLastChild("identifier");
		
		mutatedVariables.addAll(
			initialList.retain("executable-identifier")
				.getFirstChild("left-parens").getChildren("item")
					.getLastChild("identifier"));
		
		mutatedVariables.addAll(
			initialList.retain("executable-identifier")
				.getFirstChild("left-parens").getLastChild("identifier"));
		
		mutatedVariables.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");
				elem.setAttribute("ssa", ssaGenerator.incrementName(name));
			}
		});
	}

	public boolean isRunOnce() {
		return false;
	}
	public boolean isAlwaysExecute() {
		return false;
	}
}
