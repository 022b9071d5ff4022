/*
 * Turns one parsed source file into a call, data-flow and control-flow graph, and writes that
 * graph out as GraphML and RDF. execute parses the source stream with ASTJava, strips 'this.'
 * prefixes, resolves declared types against the class catalog and runs buildSSA. It then calls
 * graphAnalysis once for each top-level class, interface or enum name. graphAnalysis makes passes
 * over the element list that create directive, logic, call, parameter, return and PHI vertices,
 * and records the vertex made for each AST element in a VertexRegister, so that
 * walkAndBuildFlowGraph can later chain those vertices with sequence edges. Edges between
 * classifiers are also copied into a shared global graph, which gets a Louvain analysis when the
 * last file is processed.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.common.analysis.ASTJava;
import com.midadex.common.ssa.SSAGraphModelImpl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ClassProperties;
import com.midadex.framework.ast.NumericIdGenerator;
import com.midadex.framework.ast.TypeDeclaration;
import com.midadex.framework.ast.TypeDefinition;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.file.ProcessedFiles;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.louvain.LouvainAnalysis;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.populate.VertexRegister;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Standalone task built on the SSA graph model; the catalog, pathSelectionFilter, ssaGenerator,
 * buildSSA, reverseFindDefinition and the import and package helpers it calls are all inherited
 * from the superclass.
 */
public class CobolBuildGraphModelImpl extends SSAGraphModelImpl implements IStandaloneTask {

	/**
	 * Used by getDirectiveName and getLogicName: its id for an element is the middle part of each
	 * directive and logic vertex name, and as a field it lives as long as the task instance rather
	 * than one call.
	 */
	final NumericIdGenerator idGenerator = new NumericIdGenerator();
    /**
     * Passed to resolveBinaryTree when directive and logic vertices are named, so the tail of
     * those names is built with the PROGRAM_TEXT display type.
     */
    final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
    
	/**
	 * Order matters: the catalog is loaded before any type lookup, and names and types are
	 * rewritten before buildSSA. graphAnalysis runs last because it reads the type attributes
	 * written here and the ssa attributes on the same elements.
	 */
	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		// Retrieve the filename
		String fileName = support.getFileName();
		
		// Retrieve or create the Call Graph
		Graph graph = support.getLocalGraph("call" + fileName);
		
		// Retrieve or create the File mapping
		ProcessedFiles processedFiles = support.getOrCreateSupplementalJsonSource("source-json-2", ProcessedFiles.class);
		// The file name serves both as the key and as the second argument; the path that comes
		// back is what getTransferTarget and addLocationData stamp as the FILE property.
		super.setOriginalFilePath(processedFiles.getFilePath(fileName, fileName));
		// The register maps AST elements to the vertices made for them; it is shared by every pass
		// of graphAnalysis and by the flow walk.
		VertexRegister vertexRegister = new VertexRegister(graph);
		
		// load Class Catalog
		loadClassCatalog(support, "source-json-1");
		// process AST
		ASTJava ast = new ASTJava(support.getSource().getStream());

		// get List Top Layer
		ASTList initialList = ast.getElementList();
		// Passed only to addImportsToCatalog, with source-available set.
		ClassProperties cp = new ClassProperties();
		cp.setSourceAvailable(true);
		// Add imports to catalog
		addImportsToCatalog(initialList, cp);

		// Chain of list-wide steps: class elements, their first body, every eq-assign in that
		// body, and the first lhs of each, which gives the left sides of class-body assignments;
		// graphAnalysis later treats their last child as the field identifier.
		ASTList lhsFields = initialList.retain("class")
				.getFirstChild("body")
				.getChildren("eq-assign")
				.getFirstChild("lhs");
		// Keeps only field lhs elements with a static modifier, climbs back to that lhs and takes
		// the text of its last identifier. For example, a class-body 'static int count = 0'
		// contributes 'count'.
		List<String> globalStaticFields = lhsFields.getFirstChild("modifier")
				.getFirstChild("static")
				.getFirstAncestor("lhs")
				.getLastChild("identifier")
				.getAttribute("text");
		
		// Rewrites 'this.x' to 'x' on identifiers and calls and keeps the old text in the
		// original-text attribute, so later name lookups treat access through this like a bare
		// name. Only the first dot is cut, so 'this.a.b' becomes 'a.b'.
		initialList.retain("identifier", "executable-identifier").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				String name = elem.getAttribute("text");
				if (name.startsWith("this.")) { 
					elem.setAttribute("original-text", name);
					elem.setAttribute("text", StringUtils.substringAfter(name, "."));
				}
			}
		});
					
		// Types each declaration of the form 'Type var' through resolveType; lhs elements with any
		// other number of non-modifier children are left as they are.
		initialList.retain("lhs").process( new ASTCustomProcessor() {

			@Override
			public void process(final ASTElement elem) {
				resolveType(elem);
			}
		});
		
		// Parameter lists: when the parens have item children, each item is typed as its own 'Type
		// var' pair; otherwise the parens element itself is typed as one pair. Empty lists are
		// skipped by hasChild.
		initialList.retain("method").getFirstChild("left-parens").process( new ASTCustomProcessor() {

			@Override
			public void process(final ASTElement elem) {
				if (elem.hasChild()) {
					if (elem.hasChild("item")) {
						elem.getChildren("item").process(new ASTCustomProcessor() {

							@Override
							public void process(ASTElement elem) {
								resolveType(elem);
							}
						});
					} else {
						resolveType(elem);
					}
				}
			}
		});

		// Given the static field names, and run after the rewrites above, so it sees the stripped
		// names and the resolved types.
		buildSSA(ast, globalStaticFields);
			
		// get List Top Layer
		Set<String> classifierNames = new HashSet<>();
		// Names come from the first child of each top-level class, interface or enum, and the set
		// drops duplicates. An empty set falls back to the file name, so graphAnalysis still runs
		// once.
		classifierNames.addAll(
			initialList.retain("class", "interface", "enum")
			.getFirstChild().getAttribute("text"));
		if(classifierNames.isEmpty()) {
			classifierNames.add(fileName);
		}
		String packagePath = getPackagePathName(initialList);

		// graphAnalysis receives the classifier name in its fileName parameter; the same graph and
		// register are reused for every name, and the graph is removed from support after each
		// pass.
		for(String clazzName: classifierNames) {
			graphAnalysis(graph, support, clazzName, ast, packagePath, vertexRegister, lhsFields);
			// Remove the local call graph from the graph manager
			support.removeGraph(graph);
		}
		// Saved after all classifiers are processed, so the AST carries the attributes this task
		// set, such as type, original-text and qualified-name.
		saveAstAsClassPath(support, ast, "target-path");
		return new TaskStatus();
	}
	
	/**
	 * Walk and Build Flow Graph
	 * @param graph
	 * @param elem
	 * @param vertexRegister
	 * @param ccParent
	 * @param ccMethod
	 * @param propPrev
	 * @param missingLines
	 */
	private void walkAndBuildFlowGraph(final Graph graph, final ASTElement elem, 
			final VertexRegister vertexRegister, final ContentContainer<Vertex> ccParent, 
			final ContentContainer<Vertex> ccMethod, OntProperty propPrev, Set<String> missingLines) {
		
		// Determine set of vertices
		Set<OntClass> occSet = new HashSet<>();
		// Recursive pre-order walk that chains flow vertices. ccParent holds the vertex linked
		// last and ccMethod holds the current method's transfer target; both are shared across the
		// whole recursion and across methods. Only vertices of the three classes added here take
		// part in the chain.
		occSet.add(OntClass.TRANSFERTARGET);
		occSet.add(OntClass.COMPUTATIONALDIRECTIVE);
		occSet.add(OntClass.COMPUTATIONALLOGIC);
		// The vertices the register holds for this element, e.g. a directive for an eq-assign, or
		// a logic vertex for the element whose condition was processed.
		Set<Vertex> set = vertexRegister.getVertexSet(elem, occSet);
		
		OntProperty propNext;
		// propNext is the edge type the children will be linked with, while this element itself is
		// linked with propPrev, the type its parent chose. So statements directly under then get
		// NEXT_IN_SEQUENCE_IF_TRUE edges and those under else get IF_FALSE; if and do-while reset
		// the type to plain sequence for their children.
		switch (elem.getName()) {
		case "result":
		case "class":
		case "body": 
		case "import":
			// Structural elements break the chain, so the first vertex below them links from the
			// method vertex rather than from an earlier sibling.
			ccParent.setValue(null);
			propNext = propPrev;
			break;
		case "method":
			ccParent.setValue(null);
			// The method's own transfer target becomes the fallback source. On the method element
			// itself vMethod equals v, so no self edge is added.
			ccMethod.setValue(getFirstVertexOfType(set, OntClass.TRANSFERTARGET));
			propNext = propPrev;
			break;
		case "if":
		case "do-while":
			propNext = OntProperty.NEXT_IN_SEQUENCE;
			break;
		case "then":
			propNext = OntProperty.NEXT_IN_SEQUENCE_IF_TRUE;
			break;
		case "else":
			propNext = OntProperty.NEXT_IN_SEQUENCE_IF_FALSE;
			break;
		case "eq-assign":
		case "executable-identifier":
			propNext = OntProperty.NEXT_IN_SEQUENCE;
			break;
		case "identifier":
		default:
			propNext = propPrev;
			break;
		}
		
		// Adjust method
		if (!elem.hasAncestorOrSelf("method")) {
			ccMethod.setValue(null);
		}

		Vertex vParent = ccParent.getValue();
		Vertex vMethod = ccMethod.getValue();
		
		// vParent is read once before the loop, so when an element has several registered
		// vertices, all of them get an edge from the same parent. The vertex that comes last in
		// the set's iteration order becomes the parent for what follows.
		if (!set.isEmpty()) {
			for (Vertex v : set) {
				if (vParent != null) {
					vParent.addEdge(propPrev, v);
				} else if(vMethod != null && vMethod != v) {
					vMethod.addEdge(OntProperty.NEXT_IN_SEQUENCE, v);
				}
				ccParent.setValue(v);
			}

			// The last sibling in a block ends the chain before its children are walked, so those
			// children link from the method vertex, if there is one.
			if (!elem.hasNextElement()) {
				ccParent.setValue(null);
			}
		}
		
		// Children are walked after this element's edges are added, which gives source order along
		// the chain.
		for (ASTElement child : elem.getChildren()) {
			walkAndBuildFlowGraph(graph, child, vertexRegister, ccParent, ccMethod, propNext, missingLines);
		}
	}

	/**
	 * Get First Vertex of Type
	 * @param set
	 * @param occ
	 * @return
	 */
	protected Vertex getFirstVertexOfType(final Set<Vertex> set, final OntClass occ) {
		// Linear scan by exact OntClass; returns the first match in the set's iteration order, or
		// null when none matches, which leaves ccMethod null for a method element that has no
		// transfer target.
		for (Vertex v : set) {
			if (v.getType() == occ) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Resolve Type
	 * @param elem
	 */
	private void resolveType(ASTElement elem) {
		// Only two-part declarations are typed: the first child is the type name and the last is
		// the variable. E.g. for 'Foo f', if the catalog maps Foo to p.Foo, then Foo gets
		// original-type Foo and type p.Foo, and f gets type p.Foo. An lhs left untyped here is
		// retried in graphAnalysis.
		if (getChildrenExcludingModifiers(elem).size() == 2) {
			ASTElement elemType = elem.getFirstChild();
			ASTElement elemVar = elem.getLastChild();  
			String type = elemType.getAttribute("text");
			if (getClassCatalog().containsClassName(type, pathSelectionFilter)) {
				String resolvedType = getClassCatalog().getClassPath(type, pathSelectionFilter);
				elemType.setAttribute("original-type", type);
				elemType.setAttribute("type", resolvedType);
				elemVar.setAttribute("type", resolvedType);
			}
		}
	}

	/**
	 *  get Children Excluding Modifiers
	 * @param elem
	 * @return
	 */
	private ASTList getChildrenExcludingModifiers(ASTElement elem) {
		// Filters modifier children out of the child list, so the two-child test in resolveType
		// ignores them.
		return elem.getChildren().removeElementFromList("modifier");
	}
	
	/**
	 * Graph Analysis
	 * @param graph
	 * @param support
	 * @param fileName
	 * @throws IOException
	 */
	private Graph graphAnalysis(final Graph graph, 
			final ITaskSupport support, final String fileName,
			final ASTJava ast, final String packagePath, 
			final VertexRegister vertexRegister, final ASTList lhsFields) 
			throws IOException 
	{
			
		// The classifier vertex is keyed by the package path plus the name passed in. Its base
		// name becomes classPath, the prefix of every global SSA name, call point and local call
		// built below.
		Vertex vClazz = graph.findOrCreateVertex(OntClass.CLASSIFIER, packagePath + "." + fileName);
		final String classPath = vClazz.getBaseName();

		ast.updateElementList();

		final ASTList initialList = ast.getElementList();
		// Second typing pass for declarations. It counts identifier children only, and asks for
		// every catalog path of the type name, so a declaration that resolveType left untyped can
		// still get a type.
		initialList.retain("lhs").process( new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				final int elemCountInclAttr = elem.getChildren("identifier").removeElementFromList("modifier").size();
				if (elemCountInclAttr == 2) {
					// We have an identifier
					ASTElement firstChild = elem.getFirstChild("identifier");
					
					if (!firstChild.hasAttribute("type")) {
						// We have a variable declaration
						final String type = firstChild.getAttribute("text");
						if (!firstChild.hasAttribute("type")) {
							SortedSet<String> list = getClassCatalog().getClassPaths(type, pathSelectionFilter, support);
							// No catalog match: a dotted name such as a.b.Foo is taken as already
							// qualified, while a bare name is only reported and stays untyped.
							if (list == null || list.isEmpty()) {
								if (type.contains(".")) {
									// Set the attribute here
									firstChild.setAttribute("type", type);
								} else {
									CoreLogger.showError("Unable to resolve Type 3", type);
								}
							} else {
								// This may indicate a conflict
								if (list.size() > 1) {
									CoreLogger.showWarning("Multiple Definitions For", type);
								}
								// The paths come from a SortedSet, so on a clash the lexically
								// first path wins, after the warning.
								String resolved = list.first();
								firstChild.setAttribute("type", resolved);
							}
						}

						// Copies the declared type onto the variable identifier, so later lookups
						// through this definition find the type there.
						elem.getLastChild().setAttribute("type", firstChild.getAttribute("type"));
					}
				}
			}
		});

		// Determine all computation directives ...
		initialList.retain("eq-assign").process(new ASTCustomProcessor() {

			@Override
			public void process(final ASTElement elemAssign) {
				// Each assignment gets a directive vertex registered on the eq-assign, so the flow
				// walk and defineTarget can find it later.
				final Vertex vCD = getComputationalDirective(graph, elemAssign, vertexRegister);
		
				if (elemAssign.hasChild("lhs")) {
					// SSA. localname
					final ASTElement lhs = elemAssign.getFirstChild("lhs").getLastChild();
					final String ssaLocalName = lhs.getAttribute("ssa");
					if (!ssaLocalName.isEmpty()) {
						// Build governed target and add location data
						final Vertex vLhs = buildVariableVertex(graph, getGlobalSsaName(ssaLocalName, classPath), lhs);
						// A typed variable is defined by its type's classifier vertex; an empty
						// type is only logged.
						if (lhs.hasAttribute("type")) {
							if(lhs.getAttribute("type").isEmpty()) {
								CoreLogger.showError("Type is BLANK", lhs.getElementLocator());
							} else {
								final String type = lhs.getAttribute("type");
								Vertex vClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, type);
								vLhs.setProperty(VertexProperty.TYPE, type);
								vClassifier.addEdge(OntProperty.DEFINES, vLhs);
							}
						}
						
						addLocationData(elemAssign, vLhs);
						// The edge runs from the variable to the directive that computes it.
						vLhs.addEdge(OntProperty.CALCULATES, vCD);
						
						if (elemAssign.hasChild("rhs")) {
							// descendants holds every element under rhs, not just the direct
							// children, so its size is 1 only for a lone literal or name, as in 'x
							// = 5'. Only then do literals and definitions give OVERWRITES. Longer
							// right sides such as 'x = y + 1' give USES for traced definitions,
							// and literals then get only the REFERENCES edge added after the
							// switch.
							final ASTList descendants = elemAssign.getFirstChild("rhs").getDescendants();
							descendants.process(new ASTCustomProcessor() {

								@Override
								public void process(ASTElement elem) {
									Vertex vRhs = null;
									Vertex vInstance = null;
									// name, text and nameRhs all hold the element's raw text.
									final String name = elem.getAttribute("text");
									final String text = name;
									final String nameRhs = text;
									switch (elem.getName()) {
									case "double-quoted-string":
									case "single-quoted-string":
										vRhs = graph.findOrCreateVertex(OntClass.VALUE, text);
										vRhs.setProperty(VertexProperty.TYPE, "string");
										if (descendants.size() == 1) {
											vLhs.addEdge(OntProperty.OVERWRITES, vRhs);
										}
										break;
									case "number":
										vRhs = graph.findOrCreateVertex(OntClass.VALUE, text);
										// A number with a dot is typed float, e.g. 3.5; anything
										// else is typed integer, e.g. 42.
										if (text.contains(".")) {
											vRhs.setProperty(VertexProperty.TYPE, "float");
										} else {
											vRhs.setProperty(VertexProperty.TYPE, "integer");
										}
										if (descendants.size() == 1) {
											vLhs.addEdge(OntProperty.OVERWRITES, vRhs);
										}
										break;
									case "return":
										// Skipping for now 
										break;
										
									case "true":
									case "false":
										vRhs = graph.findOrCreateVertex(OntClass.VALUE, text);
										vRhs.setProperty(VertexProperty.TYPE, "boolean");
										if (descendants.size() == 1) {
											vLhs.addEdge(OntProperty.OVERWRITES, vRhs);
										}
										break;
									case "identifier":
									{
										// Only the part before the first dot is looked up, so
										// 'rec.field' traces the definition of rec.
										ContentContainer<String> ccName = new ContentContainer<String>(nameRhs);
										if(nameRhs.contains(".")) { 
											// We may have this.data.name
											// especially if we are not resolving this. 
											ccName.setValue(StringUtils.substringBefore(nameRhs, "."));
										}
										
										// The lookup starts from elemAssign. A null result means
										// the name could not be traced, and the element then gets
										// no vertex.
										TypeDeclaration def = reverseFindDefinition(elemAssign, ccName.getValue(), elem, support);
										if (def != null) {
											switch(def.getType()) {
											case INSTANTIATION: 
											{
												// Local definition: the value is the variable vertex
												// of the definition's ssa name, not of this use.
												final String ssaLocalName = def.getAttribute("ssa");
												vRhs = buildVariableVertex(graph, getGlobalSsaName(ssaLocalName, classPath), elem);
												addLocationData(elem, vRhs);
												
												if (descendants.size() == 1) {
													vLhs.addEdge(OntProperty.OVERWRITES, vRhs);
												} else {
													vLhs.addEdge(OntProperty.USES, vRhs);
												}

												vCD.addEdge(OntProperty.REFERENCES, vRhs);
											}
											break;
											
											case STATIC_METHOD:
											{
												// A static reference links to the classifier vertex
												// for the definition's path.
												vRhs = graph.findOrCreateVertex(OntClass.CLASSIFIER, def.getPath());
												
												if (descendants.size() == 1) {
													vLhs.addEdge(OntProperty.OVERWRITES, vRhs);
												} else {
													vLhs.addEdge(OntProperty.USES, vRhs);
												}
												vCD.addEdge(OntProperty.REFERENCES, vRhs);
											}
											break;
											case UNKNOWN:
												CoreLogger.showError("Unknown type declaration", def.getType());
												break;

											case LITERAL:
												// A literal definition gives a VALUE vertex keyed by
												// the element's full text.
												vRhs = graph.findOrCreateVertex(OntClass.VALUE, elem.getAttribute("text"));
												vLhs.addEdge(OntProperty.USES, vRhs);
												vCD.addEdge(OntProperty.REFERENCES, vRhs);
												break;

											default:
												vRhs = null;
												CoreLogger.showError("Unprocessed type declaration 1", def.getType());
												break;
											}
										} else {
											vRhs = null;
											CoreLogger.showError("Unable to trace 1", ccName.getValue());
										}
									}
										break;
										
									// Calls on the right side. An undotted name that is a catalog
									// class and follows 'new' is a constructor call. Any other
									// undotted name is a call into this classifier with target
									// packagePath.fileName.name; e.g. package p, classifier A and
									// call run give p.A.run.
									case "executable-identifier":
										// We now have a method call in a computational directive
										if(!name.contains(".")) {
											// Scenario 1: Class constructor
											// Scenario 2: method call
											final boolean isClassName = 
													getClassCatalog().containsClassName(name, pathSelectionFilter);
											final String path;
											final String target;
											final TypeDefinition typeDecl;
											if(isClassName && elem.hasPrevious("new")) {
												// The constructor target is the first catalog path
												// plus the name.
												path = getClassCatalog().getClassPaths(name, pathSelectionFilter, support).first();
												target = path + "." + name;
												typeDecl = TypeDefinition.INSTANTIATION;
											} else {
												path = packagePath;
												target = packagePath + "." + fileName + "." + name;
												typeDecl = TypeDefinition.LOCAL_CALL;
											}
	
											Vertex vCall = getTransferPoint(graph, vClazz,
													elem, name, 
													path, classPath, typeDecl, 
													vInstance, fileName);
											addParameterDependents(graph, classPath, elem, vCall, typeDecl);
											Vertex vTarget = getTransferTarget(graph, target, elem);
											vCall.addEdge(OntProperty.CALLS, vTarget);
											vCD.addEdge(OntProperty.CALLS, vCall);
											// With vRhs set to vCD, the shared tail below, which
											// skips vCD, adds no VALUE property and no self
											// REFERENCES edge.
											vRhs = vCD;
										} else {
											// Scenario 3: Method call 
											
											ContentContainer<String> ccName = new ContentContainer<String>(nameRhs);
											if (nameRhs.contains(".")) {
												ccName.setValue(StringUtils.substringBefore(nameRhs, "."));
											}
											
											TypeDeclaration def = reverseFindDefinition(elemAssign, ccName.getValue(), elem, support);
											if (def != null) {
												switch(def.getType()) {
												case INSTANTIATION: 
												{
													final String ssaLocalName = def.getAttribute("ssa");
													vRhs = buildVariableVertex(graph, getGlobalSsaName(ssaLocalName, classPath), elem);
													addLocationData(elem, vRhs);
													
													if (descendants.size() == 1) {
														vLhs.addEdge(OntProperty.OVERWRITES, vRhs);
													} else {
														vLhs.addEdge(OntProperty.USES, vRhs);
													}
	
													vCD.addEdge(OntProperty.REFERENCES, vRhs);
												}
												break;
												
												case STATIC_METHOD:
													vRhs = graph.findOrCreateVertex(OntClass.CLASSIFIER, def.getPath());
													
													if (descendants.size() == 1) {
														vLhs.addEdge(OntProperty.OVERWRITES, vRhs);
													} else {
														vLhs.addEdge(OntProperty.USES, vRhs);
													}
													vCD.addEdge(OntProperty.REFERENCES, vRhs);
													break;

												case LITERAL:
													// Unlike the identifier case, here the VALUE vertex
													// is keyed by the prefix before the dot.
													vRhs = graph.findOrCreateVertex(OntClass.VALUE, ccName.getValue());
													vLhs.addEdge(OntProperty.USES, vRhs);
													vCD.addEdge(OntProperty.REFERENCES, vRhs);
													break;

												case UNKNOWN:
													vRhs = null;
													CoreLogger.showError("Unknown type declaration", def.getType());
													break;

												default:
													vRhs = null;
													CoreLogger.showError("Unprocessed type declaration 21", def.getType());
													break;
												}
											} else {
												vRhs = null;
												CoreLogger.showError("Unable to trace 2", ccName.getValue());
											}
										}
										
										break;
	
									// Operators, argument items, parentheses, new, casts and type
									// names create no vertex of their own; the names inside them
									// are still reached, because descendants already lists them.
									case "item": // method call parameter
									case "plus":
									case "minus":
									case "multiply":
									case "divide":
									case "modulus":
										vRhs = null;
										break;
										
									case "left-parens": 
									case "left-bracket": 
									case "new": 
										// Ignore for the moment
										vRhs = null;
										break;
	
									case "cast": 
									case "classifier": 
									case "generialization": 
										vRhs = null;
										break;
									
									default: 
										vRhs = null;
										CoreLogger.showError("Unprocessed RHS Element", elem.getElementLocator());
									}	
									// Shared tail: each traced value gets its raw text as VALUE,
									// this element's location and a REFERENCES edge from the
									// directive.
									if (vRhs != null && !vRhs.equals(vCD)) {
										vRhs.setProperty(VertexProperty.VALUE, text);
										addLocationData(elem, vRhs);
										vCD.addEdge(OntProperty.REFERENCES, vRhs);
									}
								}
								
							});
						}
					} else {
						// When the variable has no ssa name, no vertex is made and the rhs is not
						// examined.
						CoreLogger.showError("SSA Name is BLANK", lhs.getElementLocator());
					}
				}
			}
		});

		// Determine all computation logic
		initialList.retain("condition").process(new ASTCustomProcessor() {

			@Override
			public void process(final ASTElement elemCondition) {
				// Each condition gets a logic vertex named from its line, id and rendered text.
				// The vertex is registered on the condition's parent, which is where the flow walk
				// looks for it.
				final Vertex vCL = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, getLogicName(elemCondition));
				vertexRegister.register(elemCondition.getParent(), vCL);
				addLocationData(elemCondition, vCL);
				
				elemCondition.getDescendants("identifier").process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						TypeDeclaration typeDef = null;
						final String nameRhs = elem.getAttribute("text");
						// A name with one dot is looked up but produces no vertex; names with more
						// dots are skipped.
						if(nameRhs.contains(".")) {
							String instance = StringUtils.substringBeforeLast(nameRhs, ".");
							String fieldName = StringUtils.substringAfterLast(nameRhs, ".");
							if(!instance.contains(".")) {
								typeDef = reverseFindDefinition(elemCondition, nameRhs, elem, support);
								if(typeDef != null) {
									int i = 1;
								}
							}
						} else {
							typeDef = reverseFindDefinition(elemCondition, nameRhs, elem, support);
							if(typeDef != null) {
								Vertex vRhs;
								switch(typeDef.getType()) {
								
								case INSTANTIATION:
									
									// The type comes from the definition element or, failing that,
									// from the element before it (the type in a 'Type var' pair),
									// and is copied onto this use.
									ASTElement def = typeDef.getElem();
									ASTElement previous = def.getPrevious();
									if (def.hasAttribute("type")) {
										elem.setAttribute("type", def.getAttribute("type"));
									} else
									if (def.hasPrevious() && previous.hasAttribute("type")) {
										elem.setAttribute("type", def.getPrevious().getAttribute("type"));
									}
									final String ssaLocalName = def.getAttribute("ssa");
									vRhs = buildVariableVertex(graph, getGlobalSsaName(ssaLocalName, classPath), elem);
									addLocationData(elem, vRhs);
									vCL.addEdge(OntProperty.REFERENCES, vRhs);

									break;
	
								case STATIC_METHOD:
									CoreLogger.showError("Unprocessed type declaration 3", typeDef.getType());
									break;
									
								case UNKNOWN:
									CoreLogger.showError("Unknown type declaration", typeDef.getType());
									break;

								// Literal references in conditions add nothing.
								case LITERAL:
									break;
									
								default:
									CoreLogger.showError("Unprocessed type declaration 22", typeDef.getType());
									break;
								}
							}
						}
					}
				});
			}
		});
		
		// Get all executable identifiers
		initialList.retain("executable-identifier").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				TypeDefinition typeDecl;
				Vertex vCall;
				Vertex vTarget;
				Vertex vInstance;
				final String name = elem.getAttribute("text");
				// Split at the first dot: 'Util.run' gives part1 Util and part2 run, and an
				// undotted name gives an empty part2.
				final String part1 = StringUtils.substringBefore(name, ".");
				final String part2 = StringUtils.substringAfter(name, ".");
				
				// Exactly one dot. A catalog class before the dot makes this a static call,
				// qualified as the class path plus part2; otherwise part1 is traced as a variable.
				if (name.contains(".") && !part2.contains(".")) {
					// Static call on a known class
					if (getClassCatalog().containsClassName(part1, pathSelectionFilter)) {
						vInstance = null;

						String path = getClassCatalog().getClassPath(part1, pathSelectionFilter);
						typeDecl = TypeDefinition.STATIC_METHOD;
						vCall = getTransferPoint(graph, vClazz,
								elem, part2, path, 
								classPath, typeDecl, 
								vInstance, fileName);
						addParameterDependents(graph, classPath, elem, vCall, typeDecl);
						// defineTarget returns the enclosing registered vertex, so this CALLS edge
						// runs from the calling statement or method to the call point. The same
						// call also makes sure the callee's transfer target sits in its
						// classifier.
						vTarget = defineTarget(vertexRegister, graph, elem, part2, path, classPath);
						vTarget.addEdge(OntProperty.CALLS, vCall);
					} else {
						// Try the reverse find for definition
						final TypeDeclaration typeDef = reverseFindDefinition(elem, part1, elem, support);
						if(typeDef != null) {
							typeDecl = TypeDefinition.INSTANCE_CALL;
							ASTElement def = typeDef.getElem();
							String path;
							if (!def.hasAttribute("type")) {
								CoreLogger.showError("Type Not Resolved", elem.getElementLocator());
								TypeDeclaration typeDef2 = reverseFindDefinition(elem, part1, elem, support);
							}
							
							path = def.getAttribute("type");
							String ssaName = def.getAttribute("ssa");
							vInstance = buildVariableVertex(graph, classPath + "." + ssaName, elem);

							vCall = getTransferPoint(graph, vClazz,
									elem, name, path, 
									classPath, typeDecl, 
									vInstance, fileName);
							addParameterDependents(graph, classPath, elem, vCall, typeDecl);
							vTarget = defineTarget(vertexRegister, graph, elem, name, path, classPath);
							vTarget.addEdge(OntProperty.CALLS, vCall);
						}
					}
				} else if (elem.hasPrevious("new")) {
					// This can be a local definition
					SortedSet<String> path2 = getClassCatalog().getClassPaths(name, pathSelectionFilter, support);
					if (path2 != null && path2.size() == 1) {
						Vertex vClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, path2.first());
						Vertex vAncestor = vertexRegister.findFirstVertexAncestorOrSelf(elem); 
						if (vAncestor != null) {
							vAncestor.addEdge(OntProperty.INSTANTIATES, vClassifier);
						}
					}
				} else {
					// Internal calls
					// Instantiate and calls for instantiated class 
					vInstance = null;
					// Undotted names are local calls. Names with two or more dots are STATIC_FIELD
					// when part1 is a catalog class and RESOLVED_PATH otherwise.
					if (part2.isEmpty()) {
						typeDecl = TypeDefinition.LOCAL_CALL;
					} else 	if (getClassCatalog().containsClassName(part1, pathSelectionFilter)) {
						typeDecl = TypeDefinition.STATIC_FIELD;
					} else {
						typeDecl = TypeDefinition.RESOLVED_PATH;
					}
					// For a local call, getTransferPoint qualifies by classPath, and defineTarget
					// falls back to classPath when this path is null or blank.
					String path = getClassCatalog().getClassPath(part1, pathSelectionFilter);

					vCall = getTransferPoint(graph, vClazz,
							elem, name, path, 
							classPath, typeDecl, 
							vInstance, fileName);
					vTarget = defineTarget(vertexRegister, graph, elem, name, path, classPath);
					vTarget.addEdge(OntProperty.CALLS, vCall);
					addParameterDependents(graph, classPath, elem, vCall, typeDecl);

				}
			}

		});
		
		// Seperate the set into subgroups		
		Map<String, List<ASTElement>> mapPhi = new HashMap<>();
		// PHI grouping by variable name. The first identifier of each lhs inside an if or else-if
		// joins a group with others of the same text, together with its INSTANTIATION definition,
		// traced from the enclosing branch. Every group with two or more elements becomes a PHI
		// cluster below.
		initialList.retain("if", "else-if").getDescendants("lhs").getFirstChild("identifier")
		.process(new ASTCustomProcessor() {

			@Override
			public void process(final ASTElement elem) {
				final String name = elem.getAttribute("text");
				if(!mapPhi.containsKey(name)) {
					mapPhi.put(name, new ArrayList<ASTElement>());
				}
				mapPhi.get(name).add(elem);
				
				TypeDeclaration def = reverseFindDefinition(elem.getFirstAncestor("if", "else-if"), name, elem, support);
				if (def != null) {
					if (def.getType() == TypeDefinition.INSTANTIATION) {
						mapPhi.get(name).add(def.getElem());
					}
				}
				
			}
		});
		
		// Go through the class fields
		lhsFields.getLastChild().process(new ASTCustomProcessor() {

			@Override
			public void process(final ASTElement elemField) {
				final String name = elemField.getAttribute("text");
				initialList.getDescendants("lhs").getLastChild("identifier").removeElement(elemField)
					.retainWithAttributes("text", name).process(new ASTCustomProcessor() {

					@Override
					public void process(final ASTElement elem) {
						if(!mapPhi.containsKey(name)) {
							mapPhi.put(name, new ArrayList<ASTElement>());
							mapPhi.get(name).add(elemField);
						}
						mapPhi.get(name).add(elem);
					}
				});
			}
		});
		
		// Process each subgroup
		for(String key: mapPhi.keySet()) {
			// The cluster is named after the global ssa name of the group's first element, e.g.
			// 'PHI-Function -  p.A.n' for ssa n in p.A, and contains the variable vertex of each
			// member.
			List<ASTElement> phiElements = mapPhi.get(key);
			if (phiElements.size() > 1) {
				final String ssaLocalName = phiElements.get(0).getAttribute("ssa");
				String phiName = getGlobalSsaName(ssaLocalName, classPath);
				Vertex vCluster = graph.findOrCreateVertex(OntClass.CLUSTER, "PHI-Function -  " + phiName);
				vCluster.setProperty(VertexProperty.CATEGORY, "PHI-Function");
				
				for(ASTElement item: phiElements) {
					String itemSsaName = item.getAttribute("ssa");
					Vertex vPhi = buildVariableVertex(graph, getGlobalSsaName(itemSsaName, classPath), item);
					if (vPhi != null) {
						vCluster.addEdge(OntProperty.CONTAINS, vPhi);
					}
				}
			}
		}
	
		// Process the methods
		initialList.retain("method").process(new ASTCustomProcessor() {

			@Override
			public void process(final ASTElement elemMethod) {
				// Each method gets a transfer target at the path from getQualifiedPath and is
				// registered, so that the flow walk and defineTarget find it as an ancestor.
				final Vertex vMethod = getTransferTarget(graph, 
						getQualifiedPath(elemMethod.getAttribute("text"), fileName, classPath, support),
						elemMethod);
				vertexRegister.register(elemMethod, vMethod);
				
				// Identify Parameters 
				if (elemMethod.hasChild("left-parens")) {
					final ASTElement parens = elemMethod.getFirstChild("left-parens");
					ASTList asList = parens.asList();
					// After ensureChildWrapping, the parameter list is processed as item elements.
					ASTList ensureChildWrapping = asList.ensureChildWrapping("item");
					ensureChildWrapping.process(new ASTCustomProcessor() {

						@Override
						public void process(final ASTElement elem) {
							// Position counts the earlier item siblings from 1, so the second
							// parameter gives the payload named by the method's base name plus
							// _P2, attached with CONTAINS.
							final int pos = elem.getPreviousElements("item").size() + 1;
							final String param = vMethod.getBaseName() + "_P" + pos;
							Vertex vParameter = vMethod.getOwnerGraph().findOrCreateVertex(OntClass.PAYLOAD, param);
							vParameter.setProperty(VertexProperty.POSITION, pos);
							vMethod.addEdge(OntProperty.CONTAINS, vParameter);
							if (elem.hasChild()) {
								final ASTElement item = elem.getLastChild();
								String name = item.getAttribute("ssa");
								if (!name.isEmpty()) {
									// This variable vertex is keyed by the raw ssa name, without
									// the classPath prefix.
									Vertex vVariable = vMethod.getOwnerGraph().findOrCreateVertex(OntClass.VARIABLE, name);
									vParameter.addEdge(OntProperty.USES, vVariable);
								} else {
									CoreLogger.showError("SSA Attribute Expected", item.getElementLocator());
								}
							} else {
								CoreLogger.showError("Method Child Element Expected", elem.getElementLocator());
							}
						}
					});
				}
				
				// Identify Return elements
				elemMethod.getDescendants("return").process(new ASTCustomProcessor() {

					@Override
					public void process(final ASTElement elem) {
						Vertex vReturn;
						if (elem.hasChild("identifier")) {
							final TypeDeclaration defReturn = reverseFindDefinition(elem, elem.getFirstChildText(), elem, support);
							if (defReturn != null) {
								vReturn = buildVariableVertex(graph, classPath + "." + defReturn.getAttribute("ssa"), elem);
							} else {
								showUnprocessedReturn(elem);
								vReturn = null;
							}
						} else if (elem.hasChild("double-quoted-string", "single-quoted-string", "number")) {
							vReturn = graph.findOrCreateVertex(OntClass.VALUE, elem.getFirstChildText());
							vReturn.setProperty(VertexProperty.VALUE, elem.getFirstChildText());
						} else {
							showUnprocessedReturn(elem);
							vReturn = null;
						}
	
						if (vReturn != null) {
							vMethod.addEdge(OntProperty.PRODUCES, vReturn);
							vMethod.addEdge(OntProperty.USES, vReturn);
						}
					}

					private void showUnprocessedReturn(ASTElement elem) {
						// A bare return with no children is not logged.
						if(elem.hasChild()) {
							CoreLogger.showError("Unprocessed return", elem.getElementLocator());
						}
					}
				});
				
				// Second parameter pass: takes each parameter's variable element, from the item
				// children when present, and counts them to build the same _P<n> payload names,
				// linked here with DEFINES.
				final ASTList parameters = elemMethod.getChildren("left-parens", "parameter");
				ASTList variables = new ASTList();
				if (parameters.hasFirstChild("item")) {
					variables.addAll(parameters.getChildren("item").getLastChild());
				} else {
					variables.addAll(parameters.getLastChild());
				}
				
				final ContentContainer<Integer> ccParameterCount = new ContentContainer<Integer>(0);
				variables.process(new ASTCustomProcessor() {
					
					@Override
					public void process(final ASTElement elem) {
						// varName is computed from the parameter element, so every identifier
						// found under it below maps to this one variable vertex.
						final String varName = getGlobalSsaName(elem.getAttribute("ssa"), classPath);
						ccParameterCount.increment();
						final Integer index = ccParameterCount.getCount(); 
						Vertex vPayload = graph.findOrCreateVertex(OntClass.PAYLOAD, vMethod.getBaseName() + "_P" + index);
						vPayload.setProperty(VertexProperty.POSITION, index);
						vMethod.addEdge(OntProperty.DEFINES, vPayload);

						// The parameter element itself is included, so a bare identifier parameter
						// gives one CONTAINS edge to its variable vertex.
						elem.getDescendantsOrSelf(
								"identifier", 
								"executable-identifier", 
								"number", 
								"single-quoted-string", 
								"double-quoted-string"
								)
						.process(new ASTCustomProcessor() {
							
							@Override
							public void process(ASTElement elem) {
								Vertex vVariable;
								String name;
								switch(elem.getName()) {
								
								case "number":
								case "hex-value":
									name = elem.getAttribute("text");
									vVariable = graph.findOrCreateVertex(OntClass.VALUE, name);
									vPayload.addEdge(OntProperty.CONTAINS, vVariable);
									break;
								case "single-quoted-string":
									// Quotes are stripped here, as in
									// captureParameterDependencies, so both build the same VALUE
									// key for a given literal.
									name = StringUtilities.removeSingleQuotes(elem.getAttribute("text"));
									vVariable = graph.findOrCreateVertex(OntClass.VALUE, name);
									vPayload.addEdge(OntProperty.CONTAINS, vVariable);
									break;
								case "double-quoted-string":
									name = StringUtilities.removeDoubleQuotes(elem.getAttribute("text"));
									vVariable = graph.findOrCreateVertex(OntClass.VALUE, name);
									vPayload.addEdge(OntProperty.CONTAINS, vVariable);
									break;
								case "identifier":
									vVariable = buildVariableVertex(graph, varName, elem);
									vPayload.addEdge(OntProperty.CONTAINS, vVariable);
									break;
								// Calls inside parameters add nothing here.
								case "executable-identifier":
									break;
								default:
								}
							}
						});
					}
				});

				// Get list of method calls
				elemMethod.getDescendantsOrSelf("executable-identifier").process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						TypeDefinition typeDecl;
						Vertex vCall;
						Vertex vInstance;

						// Call sites inside the method: 'this.' is removed wherever it appears in
						// the text, and only dotted names are handled, so undotted calls get
						// nothing from this pass.
						final String calls = elem.getAttribute("text").replace("this.", "");
						if (calls.contains(".")) {
							String part1 = StringUtils.substringBefore(calls, ".");
							String part2 = StringUtils.substringAfter(calls, ".");

							// part1 is traced from the call. A definition that has an ssa
							// attribute also gives the instance variable vertex, which then CALLS
							// the call point.
							TypeDeclaration def = reverseFindDefinition(elem, part1, elem, support);
							if (def != null) {
								ASTElement defElem = def.getElem();
								if (defElem != null && defElem.hasAttribute("ssa")) {
									final String ssaName = defElem.getAttribute("ssa");
									vInstance = buildVariableVertex(graph, classPath + "." + ssaName, defElem);
								} else {
									vInstance = null;
								}
															
								final TypeDefinition typeDef = def.getType();
								switch (typeDef) {
								case INSTANTIATION:
									String type;
									// If the definition has no type, a second lookup from the
									// definition element is tried. Failing that, the type is
									// empty, and getTransferPoint reports it as blank.
									if (!defElem.hasAttribute("type")) {
										TypeDeclaration def2 = reverseFindDefinition(defElem, part1, defElem, support);
										// Try to fix the problem
										if (def2 != null) {
											type = def2.getElem().getAttribute("type");
										} else {
											type = "";
											CoreLogger.showError("Unable to resolve type 2", part1);
										}
									} else {
										type = defElem.getAttribute("type");
									}
									vCall = getTransferPoint(graph, vClazz,
											elem, calls, type, 
											classPath, typeDef, 
											vInstance, fileName);
									if(!vMethod.equals(vCall)) {
										vMethod.addEdge(OntProperty.CALLS, vCall);
									}
									break;
	
								case STATIC_METHOD:
									// A catalog class before the dot makes the call STATIC_FIELD,
									// qualified as the definition path plus what follows the first
									// dot; otherwise the whole call text is appended to the path.
									type = def.getPath();
									// Check if the type is in the class catalog
									if(getClassCatalog().containsClassName(part1, pathSelectionFilter)) {
										vCall = getTransferPoint(graph, vClazz, 
												elem, calls, type, 
												classPath, TypeDefinition.STATIC_FIELD, 
												vInstance, fileName);
									} else {
										vCall = getTransferPoint(graph, vClazz, 
												elem, calls, type, 
												classPath, typeDef, 
												vInstance, fileName);
									}
									if(!vMethod.equals(vCall)) {
										vMethod.addEdge(OntProperty.CALLS, vCall);
									}
									break;

								case UNKNOWN:
									CoreLogger.showError("Unknown type declaration", typeDef);
									vCall = null;
									break;

								default:
									vCall = null;
									CoreLogger.showError("Unprocessed type declaration 23", typeDef);
									break;
	
								}
							} else {
								// No definition: a catalog class prefix gives STATIC_FIELD for two
								// or more dots and STATIC_METHOD for one. Anything else is passed
								// as UNKNOWN, which getTransferPoint turns into a null call point
								// after logging, hence the null checks.
								if (getClassCatalog().containsClassName(part1, pathSelectionFilter)) {
									vInstance = null;
									if(part2.contains(".")) {
										vCall = getTransferPoint(graph, vClazz, 
												elem, calls, getClassCatalog().getClassPath(part1, pathSelectionFilter), 
												classPath, TypeDefinition.STATIC_FIELD, 
												vInstance, fileName);
										
									} else {
										vCall = getTransferPoint(graph, vClazz, 
												elem, calls, getClassCatalog().getClassPath(part1, pathSelectionFilter), 
												classPath, TypeDefinition.STATIC_METHOD, 
												vInstance, fileName);
									}
								} else {
									vInstance = null;
									vCall = getTransferPoint(graph, vClazz,
											elem, calls, fileName, 
											classPath, TypeDefinition.UNKNOWN, 
											vInstance, fileName);
								}
								if(vCall != null && !vMethod.equals(vCall)) {
									vMethod.addEdge(OntProperty.CALLS, vCall);
								}
								if(vCall != null) {
									// Only calls resolved without a definition also get a CONTAINS
									// edge from the method.
									vMethod.addEdge(OntProperty.CONTAINS, vCall);
								}
							}
						}
					}
				});
			}
		});
		
		// Get list of Globals
		for(Vertex v: graph.getVertexList(OntClass.TRANSFERTARGET)) {
			// Transfer targets that report no inverse edge are attached to this classifier with
			// CONTAINS.
			if (!v.hasInverseEdge()) { // Inverse edge is global method
				vClazz.addEdge(OntProperty.CONTAINS, v);
			}
		}

		ast.catpureModifiers();

		GraphFilter filter1 = new GraphFilterDefault();
		filter1.setViewMode(ViewMode.FULL_NAME);
		
		// The global graph is shared across files through support. Only edges between classifiers
		// are copied, and each classifier of the local graph is created there even when it has no
		// such edge; removeOrphans runs on it before it is written.
		Graph graphGlobalCalls = support.getOrCreateSupplementalGraph("target-rdf-2", "global");

		for(Vertex v: graph.getVertexList(OntClass.CLASSIFIER)) {
			Vertex vSourceGlobal = graphGlobalCalls.findOrCreateVertex(v);
			for(Edge e: v.getEdges()) {
				if(e.getTargetType() == OntClass.CLASSIFIER) {
					Vertex vTargetGlobal = graphGlobalCalls.findOrCreateVertex(e.getTargetVertex());
					vSourceGlobal.addEdge(e.getEdgeType(), vTargetGlobal);
				}
			}
		}

		// PHI merge: for each PHI cluster, a variable vertex named after the cluster uses and
		// overwrites each member. Each member's USED_BY, REFERENCED_BY and PRODUCED_BY edges move
		// to that vertex, so the consumers of every branch's version hang off one merged vertex.
		// This runs after the global copy, so only the local graph sees it.
		for(Vertex v: graph.getVertexList(OntClass.CLUSTER)) {
			if (v.testProperty(VertexProperty.CATEGORY, "PHI-Function")) {
				// A null element leaves the merged vertex without name, type or category
				// properties taken from the AST.
				Vertex vPhi = buildVariableVertex(graph, v.getName(), null);
				for (Edge e: v.getEdges(OntProperty.CONTAINS, OntClass.VARIABLE)) {
					Vertex vVar = e.getTargetVertex();
					vPhi.addEdge(OntProperty.USES, vVar);
					vPhi.addEdge(OntProperty.OVERWRITES, vVar);
					
					for (Edge eInverse: vVar.getEdgeList(
							OntProperty.USED_BY,
							OntProperty.REFERENCED_BY,
							OntProperty.PRODUCED_BY)) {
						
						Vertex vInverse = eInverse.getTargetVertex();
						// Edges that already point at the PHI vertex stay on the member.
						if (!vInverse.equals(vPhi)) {
							vPhi.addEdge(eInverse.getEdgeType(), vInverse);
							vVar.deleteEdgeAndInverse(eInverse);
						}
					}
				}
			}
		}
		
		graphGlobalCalls.removeOrphans();
		
		// First output pair: the local graph with its data and call edges, written before the flow
		// walk.
		final PrintWriter outGraphml = support.getSupplementalMirroredPrintWriter("target-graphml-1");
		final PrintWriter outRdf = support.getSupplementalMirroredPrintWriter("target-rdf-1");
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter1);
		graph.toRDF(outRdf);
		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);
		
		// The Louvain analysis and the global GraphML are produced only when support reports the
		// last file; the global RDF below is written for every file.
		if (support.isLastFile()) {
			LouvainAnalysis.getAnalysis(graphGlobalCalls, "target-text", support);
			// Save the Global Graph
			final PrintWriter outGlobalGraphml = support.getSupplementalMirroredPrintWriter("target-graphml-2");
			GraphmlUtils.buildGraphmlForwardFromGraph(graphGlobalCalls, outGlobalGraphml, filter1);			
			support.flushAndClose(outGlobalGraphml);
		}

		final PrintWriter outGlobalRdf = support.getSupplementalMirroredPrintWriter("target-rdf-2");
		graphGlobalCalls.toRDF(outGlobalRdf);
		support.flushAndClose(outGlobalRdf);
		support.removeGraph(graphGlobalCalls);
		
		Set<String> missingLines = new HashSet<>();
		
		// Both holders are shared by all method walks, and the walk's method case resets them, so
		// no chain runs from one method into the next.
		final ContentContainer<Vertex> ccParent = new ContentContainer<Vertex>(null);
		final ContentContainer<Vertex> ccMethod = new ContentContainer<Vertex>(null);
		for (ASTElement methodElem: initialList.retain("method")) {
			walkAndBuildFlowGraph(graph, methodElem, vertexRegister, ccParent, ccMethod, OntProperty.NEXT_IN_SEQUENCE, missingLines);
		}
		
		// Second output pair: the same graph again, now with the sequence edges from the flow
		// walk.
		final PrintWriter outGraphmlFull = support.getSupplementalMirroredPrintWriter("target-graphml-3");
		final PrintWriter outRdfFull = support.getSupplementalMirroredPrintWriter("target-rdf-3");
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphmlFull, filter1);
		graph.toRDF(outRdfFull);
		support.flushAndClose(outGraphmlFull);
		support.flushAndClose(outRdfFull);

		return graph;
	}

	/**
	 * Add Parameter Dependents
	 * @param graph
	 * @param classPath
	 * @param elem
	 * @param vCall
	 * @param typeDecl
	 */
	private void addParameterDependents(Graph graph, String classPath, final ASTElement elem, final Vertex vCall,
			TypeDefinition typeDecl) {
		// Arguments come from the call's left-parens child. A single child means the parens
		// element itself stands for the one argument; otherwise each child is one argument.
		final ASTElement parameters = elem.getFirstChild("left-parens");
		if (parameters != null) {
			if(parameters.hasChild()) {
				if(parameters.getChildren().size() == 1) {
					captureParameterDependencies(graph, classPath, parameters, vCall, typeDecl, null);
				}
				else {
					for(ASTElement item: parameters.getChildren()) {
						captureParameterDependencies(graph, classPath, item, vCall, typeDecl, null);
					}
				}
			}
		} else {
			CoreLogger.showError("Left Parens Expected", elem.getElementLocator());
		}
	}

	/**
	 * Capture Parameter Dependencies
	 * @param graph
	 * @param classPath
	 * @param elem
	 * @param vCall
	 * @param typeDecl
	 * @param support
	 */
	private void captureParameterDependencies(final Graph graph, final String classPath, 
			final ASTElement elem, final Vertex vCall, final TypeDefinition typeDecl, ITaskSupport support) {

		// Argument position is the number of preceding siblings plus 1, so an element with two
		// siblings before it gives the call's base name plus _P3.
		final int pos = elem.getPreviousElements().size() + 1;

		// A null call point is only logged; getTransferPoint returns null for call kinds it cannot
		// qualify.
		if (vCall == null) {
			CoreLogger.showError("vCall VERTEX IS NULL", vCall);
		} else {
			final String param = vCall.getBaseName() + "_P" + pos;
			Vertex vParameter = vCall.getOwnerGraph().findOrCreateVertex(OntClass.PAYLOAD, param);
			vParameter.setProperty(VertexProperty.POSITION, pos);
			vCall.addEdge(OntProperty.CONTAINS, vParameter);
			
			// Every name, call and literal nested in the argument adds a USES edge from the
			// payload.
			elem.getDescendants(
					"identifier", "executable-identifier", "number", 
					"double-quoted-string", "single-quoted-string").process(new ASTCustomProcessor() {

				@Override
				public void process(ASTElement elem) {
					String value;
					final String textValue = elem.getAttribute("text");
					final String part1 = StringUtils.substringBefore(textValue, ".");
					final String part2 = StringUtils.substringAfter(textValue, ".");
					// An undotted call inside an argument is only logged, while dotted calls are
					// treated like names below.
					if (part2.isEmpty() && elem.testName("executable-identifier")) {
						CoreLogger.showError("Nested Function Call Detected", elem.getElementLocator());
					} else if (!elem.testName("number", "double-quoted-string", "single-quoted-string")) {
						// A catalog class prefix gives a qualified name; e.g. 'Config.MAX' with
						// class path p.Config becomes p.Config.MAX. That name is stored on the
						// element, so buildVariableVertex uses it as the NAME property.
						if (getClassCatalog().containsClassName(part1, pathSelectionFilter)) {
							String path = getClassCatalog().getClassPath(part1, pathSelectionFilter);
							String qualifiedName = path + "." + part2;
							elem.setAttribute("qualified-name", qualifiedName);
							Vertex vRhs = buildVariableVertex(graph, qualifiedName, elem);
							addLocationData(elem, vRhs);
							vParameter.addEdge(OntProperty.USES, vRhs);
						} else {
							final TypeDeclaration def = reverseFindDefinition(elem, part1, elem, support);
							if (def != null) {
								Vertex vRhs;
								switch (def.getType()) {
								case INSTANTIATION:
									final String ssaLocalName = def.getAttribute("ssa");
									vRhs = buildVariableVertex(graph, getGlobalSsaName(ssaLocalName, classPath), elem);
									addLocationData(elem, vRhs);
									vParameter.addEdge(OntProperty.USES, vRhs);
									break;
									
								case STATIC_METHOD:
									if (elem.testName("identifier")) {
										if (textValue.contains(".")) {
											// A static reference through a traced definition
											// becomes a field vertex named by the definition path,
											// the text after the first dot and '_0', e.g.
											// p.K.LIMIT_0; the path's classifier contains it.
											String fieldName = def.getPath() + "." + StringUtils.substringAfter(textValue, ".") + "_0";
											Vertex vClazz = graph.findOrCreateVertex(OntClass.CLASSIFIER, def.getPath());
											Vertex vField = buildVariableVertex(graph, fieldName, elem);
											vClazz.addEdge(OntProperty.CONTAINS, vField);
											vParameter.addEdge(OntProperty.USES, vField);
										} else {
											CoreLogger.showError("Unprocessed Static", def.getType());
										}
									} else {
										CoreLogger.showError("Unprocessed Static", def.getType());
									}

									break;

								case UNKNOWN:
									CoreLogger.showError("Unknown type declaration", def.getType());
									break;

								case LITERAL:
									vRhs = graph.findOrCreateVertex(OntClass.VALUE, textValue);
									vParameter.addEdge(OntProperty.USES, vRhs);
									break;

								default:
									CoreLogger.showError("Unprocessed type declaration 4", def.getType());
									break;
								}
							} else {
								// Untraced names fall back to the SSA generator's name for the
								// text, prefixed with classPath like other locals.
								final String ssaName = ssaGenerator.getName(textValue);
								Vertex vRhs = buildVariableVertex(graph, getGlobalSsaName(ssaName, classPath), elem);
								addLocationData(elem, vRhs);
								vParameter.addEdge(OntProperty.USES, vRhs);
							}
						}
					} else {
						Vertex vRhs;
						switch(elem.getName()) {
							case "number":
								value = textValue;		
								break;
							case "double-quoted-string":
								value = StringUtilities.removeDoubleQuotes(textValue);
								break;
							case "single-quoted-string":
								value = StringUtilities.removeSingleQuotes(textValue);
								break;
							default:
								value = "UNKNOWN";
								CoreLogger.showError("Unprocessed Data Type", elem.getElementLocator());
								break;		
						}
						// Literal arguments map to VALUE vertices keyed by their text with quotes
						// removed.
						vRhs = graph.findOrCreateVertex(OntClass.VALUE, value);
						addLocationData(elem, vRhs);
						vParameter.addEdge(OntProperty.USES, vRhs);
					}
				}
			});
		}
	}

	/**
	 * Build Variable Vertex
	 * @param graph
	 * @param qualifiedName
	 * @param elem 
	 * @return
	 */
	private Vertex buildVariableVertex(Graph graph, final String qualifiedName, final ASTElement elem) {
		// Vertices are keyed by qualified name, so every use of one SSA name shares a vertex, and
		// each call sets its properties again from the element given. With a null element the
		// vertex is only found or created, as for PHI vertices.
		Vertex v = graph.findOrCreateVertex(OntClass.VARIABLE, qualifiedName);
		String element;
		if (elem != null ) {
			if (elem.hasAttribute("sub-type")) {
				v.setProperty(VertexProperty.CATEGORY, elem.getAttribute("sub-type"));
			}
	
			// qualified-name, set by getTransferPoint or captureParameterDependencies, takes
			// precedence over the raw text for NAME.
			if (elem.hasAttribute("qualified-name")) {
				v.setProperty(VertexProperty.NAME, elem.getAttribute("qualified-name"));
			}
			else {
				v.setProperty(VertexProperty.NAME, elem.getAttribute("text"));
			}
			if (elem.hasAttribute("type")) {
				element = elem.getAttribute("type");
				v.setProperty(VertexProperty.TYPE, element);
			}
		}
		
		return v;
	}

	/**
	 * Define Target
	 * @param vertexRegister
	 * @param graph
	 * @param elem
	 * @param rhs
	 * @param path0
	 * @param classPath
	 * @return
	 */
	private Vertex defineTarget(final VertexRegister vertexRegister, final Graph graph, final ASTElement elem,
			final String rhs, final String path0, final String classPath) {
		String path;
		// A null or blank path falls back to classPath, which is the case for local calls.
		if(path0 == null || path0.trim().isEmpty()) {
			path = classPath;

		} else {
			path = path0;
		}
		
		Vertex vClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, path);
		
		String resolvedPath;
		// Target path: a catalog class before the first dot gives its class path plus the rest;
		// any other dotted name keeps only its last segment, placed after path; a bare name is
		// appended to path. E.g. rhs 'run' with path p.A gives p.A.run.
		if (rhs.contains(".")) {
			final String clazz = StringUtils.substringBefore(rhs, ".");
			if (getClassCatalog().containsClassName(clazz, pathSelectionFilter)) {
				resolvedPath = getClassCatalog().getClassPath(clazz, pathSelectionFilter) + "." + StringUtils.substringAfter(rhs, ".");
			} else {
				resolvedPath = path + "." + StringUtils.substringAfterLast(rhs, ".");
			}
		} else {
			resolvedPath = path + "." + rhs;
		}
		
		Vertex vMethod = getTransferTarget(graph, resolvedPath, elem);
		// The callee's transfer target is created and placed in its classifier; the value returned
		// is the calling side, not this target.
		vClassifier.addEdge(OntProperty.CONTAINS, vMethod);

		// Prefer the nearest registered ancestor vertex, otherwise a computational directive
		Vertex vAncestor = vertexRegister.findFirstVertexAncestorOrSelf(elem);
		if (vAncestor != null) {
			return vAncestor;
		} else {
			// When no ancestor is registered, a directive is created and registered for elem
			// itself.
			return getComputationalDirective(graph, elem, vertexRegister);
		}
	}

	/**
	 * Get Transfer Target
	 * @param graph
	 * @param resolvedPath
	 * @param elem
	 * @return
	 */
	private Vertex getTransferTarget(Graph graph, final String resolvedPath, final ASTElement elem) {
		// Keyed by path, so a method declaration and all calls to it share one vertex. The
		// location and file properties are set from whichever element is passed, so a call site
		// can also set them on a method's target.
		final Vertex v = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, resolvedPath);
		v.setProperty(VertexProperty.PATH, resolvedPath);
		v.setProperty(VertexProperty.START, elem.getAttribute("start-position"));
		v.setProperty(VertexProperty.END, elem.getAttribute("end-position"));
		v.setProperty(VertexProperty.LINE_COUNT, getLineNumber(elem));
		v.setProperty(VertexProperty.FILE, getOriginalFilePath());
		return v;
	}

	/**
	 * Get Transfer Point
	 * @param graphLocalCalls
	 * @param vClazzGlobal
	 * @param elem
	 * @param calls
	 * @param type
	 * @param classPath
	 * @param typeDecl
	 * @param vInstance
	 * @param fileName 
	 * @return
	 */
	private Vertex getTransferPoint(Graph graphLocalCalls, Vertex vClazzGlobal, final ASTElement elem,
			final String calls, final String type, final String classPath, 
			final TypeDefinition typeDecl, final Vertex vInstance, String fileName) {
		
		String callQualified;
		
		// Only a blank, non-null type is reported, and the call still goes on to be qualified.
		if (type != null && type.trim().isEmpty()) {
			CoreLogger.showError("Type Definition is BLANK", calls);
		}
		
		// Qualification by kind: INSTANTIATION and INSTANCE_CALL put the type in place of the
		// receiver, e.g. type p.Repo with 'repo.save' gives p.Repo.save. STATIC_METHOD appends the
		// whole call text, STATIC_FIELD swaps out the part before the first dot, and LOCAL_CALL
		// prefixes classPath. Every other kind gets no name.
		switch (typeDecl) {
		case INSTANTIATION:
			if (calls.contains(".")) {
				callQualified = type + "." + StringUtils.substringAfter(calls, ".");
			} else {
				callQualified = type + "." + calls;
			}
			break;
			
		case STATIC_METHOD:
			callQualified = type + "." + calls;
			break;
			
		case STATIC_FIELD:
			callQualified = type + "." + StringUtils.substringAfter(calls, ".");
			break;
			
		case INSTANCE_CALL:
			if (calls.contains(".")) {
				callQualified = type + "." + StringUtils.substringAfter(calls, ".");
			} else {
				callQualified = type + "." + calls;
			}
			break;
			
		case LOCAL_CALL:
			callQualified = classPath + "." + calls;
			break;
			
		default:
				callQualified = null;
				CoreLogger.showError("Unprocessed Type Definition", typeDecl);
			break;
		}
		
		if (callQualified != null) {
			// Stored so that buildVariableVertex and the saved AST see the qualified name.
			elem.setAttribute("qualified-name", callQualified);
		}
		
		if (callQualified != null) {
			if (callQualified.startsWith(".")) {
				CoreLogger.showError("Qualified Name Starts With Dot", callQualified);
			}
			Graph graph = vClazzGlobal.getOwnerGraph();
			// The call point key is the padded line, the calling classPath and the target, e.g.
			// '0042-p.A-p.Repo.save'. Repeated calls to one target on one line therefore share a
			// vertex, while the same call on different lines stays separate.
			Vertex vCall = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, 
					getPaddedLineNumber(elem) + "-" + classPath + "-" + callQualified);
			vCall.setProperty(VertexProperty.PATH, callQualified);
			Vertex vTarget = getTransferTarget(graphLocalCalls, callQualified, elem);
			vCall.addEdge(OntProperty.CALLS, vTarget);
			
			// The classifier is everything before the last dot, e.g. p.Repo for p.Repo.save. An
			// empty type gives '.save', whose blank classifier adds no CONTAINS edge.
			String classifier = StringUtils.substringBeforeLast(callQualified, ".");
			if(!classifier.isBlank()) {
			    Vertex vClass = graphLocalCalls.findOrCreateVertex(OntClass.CLASSIFIER, classifier);
			    vClass.addEdge(OntProperty.CONTAINS, vTarget);
			}
			
			addLocationData(elem, vCall);
			// The payload vertices for the call's arguments are added for every call point built
			// here.
			addParameterDependents(graph, classPath, elem, vCall, typeDecl);
			if(vInstance != null) {
				// The receiver variable, when one is given, gets a CALLS edge to the call point.
				vInstance.addEdge(OntProperty.CALLS, vCall);
			}
			return vCall;
		} else {
			CoreLogger.showError("NULL is not a valid qualified name", elem.getElementLocator());
			return null;
		}
	}

	/**
	 * Add Location Data
	 * @param elemAssign
	 * @param v
	 */
	protected void addLocationData(final ASTElement elemAssign, Vertex v) {
		// Copies start, end and line count from the element and stamps the file path set in
		// execute.
		v.setProperty(VertexProperty.START, elemAssign.getAttribute("start-position"));
		v.setProperty(VertexProperty.END, elemAssign.getAttribute("end-position"));
		v.setProperty(VertexProperty.LINE_COUNT, getLineNumber(elemAssign));
		v.setProperty(VertexProperty.FILE, getOriginalFilePath());
	}

	/**
	 * Get Global SSA Name
	 * @param ssaLocalName
	 * @param classPath
	 * @return
	 */
	protected String getGlobalSsaName(String ssaLocalName, String classPath) {
		// E.g. classPath p.A and local name n give p.A.n; this is the key by which every data-flow
		// variable vertex is found.
		return classPath + "." + ssaLocalName;
	}

	/**
	 * Get Directive Name
	 * @param elem
	 * @return
	 */
	private String getDirectiveName(final ASTElement elem) {
		// A directive element without its own line-count borrows one from its first descendant
		// that has one and writes it back onto the element, so the padded line in the name is
		// filled in.
		final ASTElement lineElem = elem.getDescendants().retainWithAttribute("line-count").getFirstElement();
		if (!elem.hasAttribute("line-count") && lineElem != null ) {
			elem.setAttribute("line-count", getLineNumber(lineElem));
		}
	    final String resolveBinaryTree = elem.resolveBinaryTree(trc);
		return getPaddedLineNumber(elem) + "-" + idGenerator.getId(elem) + "-" + resolveBinaryTree;
	}
	
	/**
	 * Get Padded Line Number
	 * @param elem
	 * @return
	 */
	protected String getPaddedLineNumber(final ASTElement elem) {
		// Pads to four digits with zeros, so 7 becomes 0007; longer numbers are left unchanged.
		return StringUtils.leftPad(elem.getAttribute("line-count"), 4, "0");
	}
	
	/**
	 * Get Line Number
	 * @param elem
	 * @return
	 */
	protected String getLineNumber(ASTElement elem) {
		return elem.getAttribute("line-count");
	}
	
	
	
	/**
	 * Get Logic Name
	 * @param elem
	 * @return
	 */
	protected String getLogicName(final ASTElement elem) {
		// Same shape as a directive name, but without the line-count backfill and with ')'
		// appended.
		return getPaddedLineNumber(elem) + "-" + idGenerator.getId(elem) + "-" + elem.resolveBinaryTree(trc) + ")";
	}
	
	/**
	 * Get Qualified Path
	 * @param method
	 * @param fileName
	 * @param classPath
	 * @param support 
	 * @return
	 */
	private String getQualifiedPath(String method, String fileName, String classPath, ITaskSupport support) {
		
		// Check if we are in the file
		if(fileName.equals(method)) {
			// Checked first: a method named like the classifier, e.g. A in class p.A, gives p.A.A
			// even when A is also in the catalog.
			return classPath + "." + method;
		}
		// Check if we are calling a class
		if (getClassCatalog().containsClassName(method, pathSelectionFilter)) {
			// Otherwise a catalog class name maps to its first catalog path.
			return getClassCatalog().getClassPaths(method, pathSelectionFilter, support).first();
		}
		// Check if we have a fully qualified name
		if (method.contains(".")) {
			// A dotted name is kept as given, and any other bare name is placed under classPath.
			return method;
		}
		
		
		return classPath + "." + method;
	}
	
	/**
	 * Get Computational Directive
	 * @param graph
	 * @param elem
	 * @param vertexRegister
	 * @return
	 */
	private Vertex getComputationalDirective(Graph graph, final ASTElement elem, final VertexRegister vertexRegister) {
		// Finds or creates the directive by name and registers it for elem, so the flow walk and
		// defineTarget can reach it; TEXT holds the same name.
		final String name = getDirectiveName(elem);
		Vertex vCD = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, name);
		vCD.setProperty(VertexProperty.TEXT, name);
		vertexRegister.register(elem, vCD);
		addLocationData(elem, vCD);
		return vCD;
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
