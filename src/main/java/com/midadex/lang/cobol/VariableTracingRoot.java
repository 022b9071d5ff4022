/*
 * Builds a tracing graph of COBOL variables and files from an AST, then prunes it and writes it
 * out. File READ/WRITE statements become EXTERNALRESOURCE vertices with READ or CREATE edges to
 * data vertices. A shared ReferencedVariables map grows through assignments, direct copies, branch
 * conditions and data-division parent/child links, with a ContentContainer<Boolean> flag set
 * whenever a name is added so repeated passes can stop once nothing new appears. Pruning
 * deactivates vertices that only group others or only feed dependencies, and folds variables with
 * initial values into VALUE vertices. Every variable vertex is created through getVariableVertex,
 * which links subscripted names to their base name.
 */
package com.midadex.lang.cobol;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.tracing.ReferencedVariables;
import com.midadex.framework.enumeration.DatatStructureType;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.core.ast.FileIo;
import com.midadex.lang.cobol.validation.TracingValidatorCase;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class VariableTracingRoot implements CoreConstants {

	protected static final int _MAX_LOOPS_ = 10;
	protected static final int _MAX_LOOPS_1 = 10;
	/**
	 * Renders data elements to program text in processIoMap, so a composite operand yields one
	 * name string.
	 */
	protected TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

	/**
	 * Depth-first walk that records each followed edge as a step at the current depth and locks a
	 * file target when reached; the counter is incremented on entry and decremented on exit, so it
	 * always equals the recursion depth, e.g. start vertex at 1 and a directly linked file at 2.
	 */
	protected void walkAndFindFiles(Vertex v, TracingValidatorCase tracingValidatorCase, ContentContainer<Integer> ccDepthCount, HashSet<Edge> visited) {
		ccDepthCount.increment();

		// A file vertex ends this branch; its own edges are not explored.
		if (v.getType() == OntClass.EXTERNALRESOURCE) {
			tracingValidatorCase.lockTarget(v.getBaseName(), ccDepthCount.getCount());
		} else {

			for (Edge e : v.getEdges()) {

				// dependency and containment edges are not followed
				switch (e.getEdgeType()) {
				case DEPENDENCY:
				case DEPENDS_ON:
				case CONTAINS:
					break;
				default:
					// The edge is marked before recursing, so cycles return to an already-visited
					// edge and stop instead of recursing forever.
					if (!visited.contains(e)) {
						visited.add(e);
						tracingValidatorCase.addStep(ccDepthCount.getCount(), e);
						walkAndFindFiles(e.getTargetVertex(), tracingValidatorCase, ccDepthCount, visited);
					}
				}
			}
		}

		// Restores the depth so sibling edges of the caller are recorded at the caller's level.
		ccDepthCount.decrement();
	}

	/**
	 * For each file vertex, checks the variables it reads into or writes from; a target's USES
	 * container, the target itself and the file are each deactivated when it has no forward edges,
	 * inner vertices first.
	 */
	protected void removeUnusesReadWrite(Graph graph) {
		for (Vertex v : graph.getVertexList(OntClass.EXTERNALRESOURCE)) {
			for (Edge e : v.getEdgeList(OntProperty.CREATE, OntProperty.READ)) {
				Vertex vTarget = e.getTargetVertex();
				for (Edge eUses : vTarget.getEdgeList(OntProperty.USES)) {
					Vertex vContainer = eUses.getTargetVertex();
					if (vContainer.getForwardEdges().isEmpty()) {
						vContainer.deactivate();
					}
				}
				if (vTarget.getForwardEdges().isEmpty()) {
					vTarget.deactivate();
				}
			}

			if (v.getForwardEdges().isEmpty()) {
				v.deactivate();
			}
		}
	}

	/**
	 * Reads are collected before writes, both into the same graph, and the combined maps are
	 * serialized to the "target-json-2" output.
	 */
	protected FileIo captureFileIo(ITaskSupport support, final Graph graph, ASTList initialList) throws IOException {
		final FileIo fileIo = new FileIo();

		processIoMap(initialList, "read", "into", graph, fileIo.getReadMap());
		processIoMap(initialList, "write", "from", graph, fileIo.getWriteMap());

		PrintWriter outJson = support.getSupplementalPrintWriter("target-json-2");
		outJson.print(GsonHelper.toJsonFormatted(fileIo));

		return fileIo;
	}

	/**
	 * Handles elements whose text matches op ignoring case, taking the "file" parameter and the
	 * parameter named by selection ("into" or "from"). For READ F1 INTO WS-REC the map gains "F1"
	 * → {resolved WS-REC text} and the graph gains file:F1 -READ-> that variable. Sets are
	 * TreeSets, so names per file stay sorted and duplicates collapse.
	 */
	protected final Map<String, Set<String>> processIoMap(ASTList initialList, final String op, final String selection, final Graph graph, final Map<String, Set<String>> ioMap) {
		initialList.retainWithAttributesIgnoreCase("text", op ).retain("executable-identifier").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				ASTList parameters = elem.getChildren("parameter");

				ASTElement fileElem = parameters.retainWithAttributes("original-name", "file").getFirstChild().getFirstElement();
				ASTElement dataElem = parameters.retainWithAttributes("original-name", selection ).getFirstChild().getFirstElement();

				// Both operands are needed to form an edge; otherwise the element is only logged.
				if ( fileElem != null && dataElem!= null ) {
					String fileName = fileElem.getAttribute("text");
					String dataName = dataElem.resolveBinaryTree(trc);

					if (!ioMap.containsKey(fileName)) {
						ioMap.put(fileName, new TreeSet<String>());
					}

					ioMap.get(fileName).add(dataName);

					// The "file:" prefix keeps file vertices apart from variable vertices with the
					// same name.
					Vertex vFile = graph.findOrCreateVertex(OntClass.EXTERNALRESOURCE, "file:" + fileName);
					Vertex vData = getVariableVertex(graph, dataName);

					if (op.equals("read")) {
						vFile.addEdge(OntProperty.READ, vData);
					} else if (op.equals("write")) {
						vFile.addEdge(OntProperty.CREATE, vData);
					} else {
						CoreLogger.showError("Unknown selection", selection);
					}
				} else {
					CoreLogger.showError("Invalid I/O Declaration", elem);
				}
			}
		});
		return ioMap;
	}

	/**
	 * For a subscripted name such as TBL[I], also creates TBL (text before the first "[") and adds
	 * TBL[I] -USES-> TBL; plain names get only their own vertex.
	 */
	protected Vertex getVariableVertex(Graph graph, String name) {
		Vertex vData = graph.findOrCreateVertex(OntClass.VARIABLE, name);
		if ( name.contains("[")) {
			Vertex vDataContainer = graph.findOrCreateVertex(OntClass.VARIABLE, StringUtils.substringBefore(name, "["));
			vData.addEdge(OntProperty.USES, vDataContainer);
		}
		return vData;
	}

	protected void removeEmptyContainers(Graph graph, DataDivisionModelList ddml, ContentContainer<Boolean> ccChanged) {
		// Repeats whole passes while the last pass deactivated something. Deactivated vertices are
		// skipped, so each extra pass must deactivate a new vertex, which bounds the loop by the
		// vertex count.
		do {
			ccChanged.setValue(false);

			for (Vertex v : graph.getVertexList(OntClass.VARIABLE)) {
				if (v.isActive() && !v.hasInverseEdge()) {
					// An active variable with no inverse edge whose forward edges are all CONTAINS
					// does nothing but group other variables, so it is removed.
					if ( v.getForwardEdges().size()==v.getEdgeList(OntProperty.CONTAINS).length) {
						v.deactivate();
						ccChanged.setValue(true);
					}
				}
			}
		} while (ccChanged.getValue());
	}

	protected void removeConstantDependencies(Graph graph, DataDivisionModelList ddml) {
		for (Vertex v : graph.getVertexList(OntClass.VALUE)) {
			// Holds when every forward edge is DEPENDENCY, including when there are none.
			if (v.getForwardEdges().size()==v.getEdgeList(OntProperty.DEPENDENCY).length) {
				v.deactivate();
			}
		}
	}

	/**
	 * Replaces variables that have no USES edge and a data-division initial value with a VALUE
	 * vertex named base + "__" + value with quotes removed, e.g. WS-MAX with '10' becomes
	 * WS-MAX__10. Its DEPENDENCY edges are copied to the constant before the variable is
	 * deactivated.
	 */
	protected void substituteConstants(Graph graph, DataDivisionModelList ddml) {
		for (Vertex v : graph.getVertexList(OntClass.VARIABLE)) {
			String name = v.getBaseName();

			if (!v.hasEdge(OntProperty.USES)) {
				List<DataDivisionModel> modelList = ddml.getModelList(name);
				if (modelList != null) {
					for (DataDivisionModel ddm : modelList) {
						String initialValue = ddm.getInitialValue();
						if (!initialValue.isEmpty()) {
							Vertex vConstant = graph.findOrCreateVertex(OntClass.VALUE, v.getBaseName() + "__" + initialValue.replace("'", "").trim() );

							for (Edge e : v.getForwardEdges()) {
								switch (e.getEdgeType()) {
								case DEPENDENCY:
									vConstant.addEdge(e.getEdgeType(), e.getTargetVertex());
									break;
								default:
									break;
								}
							}

							v.deactivate();
							// Only the first model with a non-empty initial value is used.
							break;
						}
					}
				}
			}
		}

		// Runs after all substitutions so vertices left without links are dropped in one step.
		graph.removeOrphans();
	}

	/**
	 * Keeps referenced variables that appear as the first rhs identifier but never as the first
	 * lhs identifier, then drops names starting with an exclusion prefix. Example: variables
	 * {A,B,C}, lhs [A], rhs [B,C], prefixes {"C"} gives {B}.
	 */
	protected Set<String> finializeList(Set<String> exclusionParameters, ASTList initialList, ReferencedVariables variables ) {
		List<String> lhsVariables = initialList.retain("lhs").getFirstChild("identifier").getAttribute("text");
		List<String> rhsVariables = initialList.retain("rhs").getFirstChild("identifier").getAttribute("text");

		Set<String> sourceList = new HashSet<String>(variables.keySet());
		sourceList.removeAll(lhsVariables);
		sourceList.retainAll(rhsVariables);

		// Matches are gathered first and removed afterwards, so sourceList is not modified while
		// iterating it.
		Set<String> exclusionList = new HashSet<String>();
		for (String name : sourceList) {
			for (String exclusion : exclusionParameters) {
				if ( name.startsWith(exclusion) ) {
					exclusionList.add(name);
				}
			}
		}

		sourceList.removeAll(exclusionList);

		return sourceList;
	}

	/**
	 * For each filtered name used on an rhs, takes the first lhs identifier of the same statement
	 * as a copy and adds copy -USES-> source. Copies not yet referenced are recorded as
	 * UNKNOWN_ELELMENT and set the flag; only filterSet names are searched on each pass.
	 */
	protected void captureDirectCopies(Graph graph, ASTList initialList, ReferencedVariables variables, List<String> filterSet, ContentContainer<Boolean> ccChanged) {
		do {
			ccChanged.setValue(false);
			
			for (String varName : filterSet) {
				Vertex vVariable = getVariableVertex(graph, varName);

				List<String> directCopies =
						initialList.retainWithAttributes("text",varName)
						.getParent("rhs").getParent().getFirstChild("lhs")
						.getFirstChild("identifier").getAttribute("text");

				for (String name : directCopies) {
					Vertex vTarget = getVariableVertex(graph, name);
					vTarget.addEdge(OntProperty.USES, vVariable);

					if ( !variables.containsKey(name) ) {
						variables.put(name, DatatStructureType.UNKNOWN_ELELMENT);
						ccChanged.setValue(true);
					}
				}
			}
		} while (ccChanged.getValue());
	}

	/**
	 * Writes the graph twice per pass, as GraphML through the default filter and as RDF, to
	 * writers keyed by pass count and postfix.
	 */
	protected void saveResults(ITaskSupport support, Graph graph, int count, String postfix)
			throws IOException, ClassNotFoundException {
		PrintWriter outRdf = support.getPassBasedSupplementalPrintWriter("target-rdf-1", count, postfix );
		PrintWriter outGraphml = support.getPassBasedSupplementalPrintWriter("target-graphml", count, postfix );

		GraphFilter filter = new GraphFilterDefault();
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

		graph.toRDF(outRdf);
	}

	protected void saveResult(ITaskSupport support, Set<String> set, String target) throws IOException {
		PrintWriter out = support.getSupplementalPrintWriter(target);

		for (String name : set) {
			// Names containing a colon are skipped.
			if ( name.contains(":") ) { continue; }
			out.println(name);
		}
	}

	/**
	 * For each occurrence of a referenced name, climbs its data-division parents, adding parent
	 * -CONTAINS-> child and marking every parent CONTAINER_ELEMENT. Example: WS-A in WS-GRP in
	 * WS-ROOT yields WS-GRP → WS-A and WS-ROOT → WS-GRP.
	 */
	protected void getAncestors(ASTList initialList, final DataDivisionModelList ddml, final Graph graph, final ReferencedVariables variables) {
		initialList.retainWithAttributes("text", variables.keySet()).process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");
				addChildren(ddml, variables, name);
			}

			protected void addChildren(DataDivisionModelList ddml, ReferencedVariables variables, String name) {
				Vertex vVariable = getVariableVertex(graph, name); 

				List<DataDivisionModel> modelListBottom = ddml.getModelList(name);

				if ( modelListBottom != null ) {
					for( DataDivisionModel modelList : modelListBottom ) {
						String parent = modelList.getParent();
						if ( parent != null ) {
							Vertex vParent = getVariableVertex(graph, parent);
							// Skips self-containment when a model names itself as parent.
							if ( !vParent.equals(vVariable)) {
								vParent.addEdge( OntProperty.CONTAINS, vVariable);
							}
							variables.put(parent, DatatStructureType.CONTAINER_ELEMENT);

							for( DataDivisionModel parentModel : ddml.getModelList(parent)) {
								// Climbs further only while the parent's own model has a parent,
								// and never when parent equals the current name, which would
								// recurse on the same name.
								if ( parentModel!=null && parentModel.getParent() != null && !parent.equals(name)) {
									addChildren(ddml, variables, parent);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Mirror of getAncestors going downward: each data-division child gets parent -CONTAINS->
	 * child and is typed CONTAINER_ELEMENT if it has children, else LEAF_ELEMENT.
	 */
	protected void getDescendants(ASTList initialList, final DataDivisionModelList ddml, final Graph graph, final ReferencedVariables variables) {
		initialList.retainWithAttributes("text", variables.keySet()).process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");
				addChildren(ddml, variables, name);
			}

			protected void addChildren(DataDivisionModelList ddml, ReferencedVariables variables, String name) {
				Vertex vParent = getVariableVertex(graph, name); 
				List<DataDivisionModel> modelListBottom = ddml.getModelList(name);

				if ( modelListBottom != null ) {
					for( DataDivisionModel modelList : modelListBottom ) {
						for( DataDivisionModel childModel : modelList.getChildren() ) {
							String child = childModel.getName();
							// FILLER items in any letter case are neither linked nor recorded.
							if (child.toLowerCase().startsWith("filler")) continue;

							Vertex vChild = getVariableVertex(graph, child);
							if ( !vParent.equals(vChild)) {
								vParent.addEdge( OntProperty.CONTAINS, vChild);
							}


							if (!childModel.getChildren().isEmpty()) {
								variables.put(child, DatatStructureType.CONTAINER_ELEMENT);
							} else {
								variables.put(child, DatatStructureType.LEAF_ELEMENT);
							}

							for( DataDivisionModel parentModel : ddml.getModelList(child)) {
								if ( parentModel!=null && parentModel.getParent() != null) {
									addChildren(ddml, variables, child);
								}
							}
						}
					}
				}
			}
		});
	}

	
	/**
	 * Turns the comma-separated "parameter-exclusion-list" value into trimmed prefixes, e.g. "
	 * WS-TMP, ,X-" gives {"WS-TMP","X-"}.
	 */
	protected Set<String> getExclusionPrefixes(ITaskSupport support) {
		Set<String> exclusionParameters = new HashSet<String>();

		String exclusionParameterText = support.getParameterValue("parameter-exclusion-list");
		for (String item : exclusionParameterText.split(",")) {
			String prefix = item.trim();
			// an empty prefix would exclude every variable
			if (!prefix.isEmpty()) {
				exclusionParameters.add(prefix);
			}
		}

		return exclusionParameters;
	}

	/**
	 * Only the first data-division model for the name decides the type; a missing or empty model
	 * list yields UNKNOWN_ELELMENT.
	 */
	protected DatatStructureType findType(String name, DataDivisionModelList ddml) {
		List<DataDivisionModel> modelList = ddml.getModelList(name);

		if ( modelList != null ) { 
			for (DataDivisionModel model : modelList) {
				if (model.getChildren().isEmpty()) {
					return DatatStructureType.LEAF_ELEMENT;
				} else {
					return DatatStructureType.CONTAINER_ELEMENT;
				}
			}
		}
		return DatatStructureType.UNKNOWN_ELELMENT;
	}

	/**
	 * Adds only names the data division knows, so untyped identifiers never enter the map; the
	 * flag is set only on an actual addition.
	 */
	protected void addAll(ReferencedVariables variables, ContentContainer<Boolean> ccChanged, DataDivisionModelList ddml,
			Set<String> additionalvariables) {
		for (String name : additionalvariables) {
			if (!variables.containsKey(name)) {
				DatatStructureType dataStructure = findType(name, ddml);
				if ( dataStructure != DatatStructureType.UNKNOWN_ELELMENT ) {
					variables.put(name, dataStructure);
					ccChanged.setValue(true);
				}
			}
		}
	}

	/**
	 * For each referenced name assigned inside a then, else, when or when-other branch, collects
	 * the identifiers in that branch's condition. Example: IF FLAG = 'Y' with TOTAL assigned in
	 * the THEN branch adds TOTAL -DEPENDS_ON-> FLAG when FLAG is not yet referenced.
	 */
	protected void expandConstraintListByDirectLogicVariables(ASTList initialList, final ReferencedVariables variables, final ContentContainer<Boolean> ccChanged, final Graph graph, DataDivisionModelList ddml) throws IOException {

		final Set<String> dependentConditionals = new HashSet<String>();

		for (String name : variables.keySet()) {
			Vertex vSource = getVariableVertex(graph, name);

			List<String> localDependencies = initialList.retainWithAttributes("text", name)
					.getParent("lhs").getAncestors("then", "else", "when", "when-other")
					.getParent().getFirstChild("condition").getDescendants("identifier")
					.getAttribute("text");

			dependentConditionals.addAll(localDependencies);

			for (String dependent : localDependencies) {
				if ( !variables.containsKey(dependent) ) {
					Vertex vTarget = getVariableVertex(graph, dependent);
					if ( !vSource.equals(vTarget)) {
						vSource.addEdge(OntProperty.DEPENDS_ON, vTarget);
					}
				}

			}
		}
		// Additions wait until after the loop because the loop iterates the map's key set.
		addAll(variables, ccChanged, ddml, dependentConditionals);
	}

	/**
	 * Maps each label name to the labels whose body holds an executable identifier with that text,
	 * e.g. label MAIN containing CALC gives "CALC" → {"MAIN"}.
	 */
	protected Map<String, Set<String>> extractCalledByMap(ASTList initialList) {
		final Map<String, Set<String>> mapCalledBy = new HashMap<String, Set<String>>();

		ASTList labelElems = initialList.retain("label");
		List<String> labels = labelElems.getAttribute("text");

		labelElems
		.getDescendants("executable-identifier")			
		.retainWithAttributes("text", labels)
		.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");

				if ( !mapCalledBy.containsKey(name)) {
					mapCalledBy.put(name, new HashSet<String>());
				}

				mapCalledBy.get(name).add( elem.getFirstAncestor("label").getAttribute("text") );
			}
		});

		return mapCalledBy;
	}

	protected void expandConstraintListThruAssignments(ASTList initialList, final ReferencedVariables variables, final ContentContainer<Boolean> ccChanged, final Graph graph, final DataDivisionModelList ddml )
			throws IOException {
		// For each referenced name on an lhs, links it to every identifier in the same statement's
		// rhs, e.g. TOTAL = A + B gives TOTAL -USES-> A and B. Suppressed rhs names are ignored.
		initialList.retainWithAttributes("text", variables.keySet() ).process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {

				if (elem.hasParent("lhs")) {
					String lhsName = elem.getAttribute("text");
					final Vertex vTarget = getVariableVertex(graph, lhsName);

					elem.asList().getParent("lhs").getParent()
					.getFirstChild("rhs").getDescendants("identifier")
					.process(new ASTCustomProcessor() {
						@Override
						public void process(ASTElement elem) {
							String rhsName = elem.getAttribute("text");

							if ( !variables.isSuppressed(rhsName) ) {

								Vertex vSource = getVariableVertex(graph, rhsName);

								if ( !vSource.equals(vTarget) ) {
									// An identifier directly under a left bracket is a subscript,
									// so it is linked as REFERENCES rather than USES.
									if ( elem.hasParent("left-bracket") ) {
										vTarget.addEdge(OntProperty.REFERENCES, vSource);
									} else {
										vTarget.addEdge(OntProperty.USES, vSource);
									}
								}

								// New rhs names are added even when findType returns
								// UNKNOWN_ELELMENT, so the flag triggers another pass over them.
								if ( !variables.containsKey(rhsName)) {
									ccChanged.setValue(true);
									DatatStructureType dataStructure = findType(rhsName, ddml);
									variables.put(rhsName, dataStructure);
								}
							}
						}
					}); 
				}
			}

			protected boolean isUsed( Vertex v ) {
				int count = v.getEdgeList(OntProperty.USES, OntProperty.USED_BY).length;
			
				if ( count == 0 )
				{
					return true;
				} else if ( v.getFirstEdge2(OntProperty.USES, OntProperty.USED_BY) != null ) {
					return true;
				}

				return false;
			}
		});
	}
}
