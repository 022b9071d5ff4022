/*
 * Traces how entity and data names in a COBOL program flow through copybooks, assignments, INTO
 * parameters and CICS LINK commareas, and records the result as vertices and edges in the trace
 * graph. execute builds a lookup map of entity and variable vertices, parses the program, and then
 * runs the assignment, parameter and CICS passes in that order. All three passes grow the same map
 * through addDependency, so later passes see dependencies found by earlier ones. getDataHierachy
 * and addPackage attach each variable to its enclosing level structures as compound types.
 * Compound types left without forward edges are then deactivated, and the graph is collapsed.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.core.ast.ASTCobol;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class FindEntityInCopybook 
	implements IFrameworkGraphene, CoreConstants {

	// CICS links already followed in this run, keyed as caller + ">" + target.
	private final Set<String> followedLinks = new HashSet<String>();
	
	@Override
	public TaskStatus execute(IAdapterInput source, 
			IAdapterOutput target,
			IEnvironment parm) throws Exception {
		
		
		TaskStatus result = new TaskStatus();
		TaskSupportImpl support = new CobolSupport(source,target);
		// The set lives on the instance, so it is emptied for each run; otherwise links followed
		// while processing an earlier program would be skipped here.
		followedLinks.clear();
		
		// ast-path is a file path pattern whose '*' is later replaced by a called program's name
		// to find that program's AST.
		String astPath = source.getParameterValue("ast-path");
		
		Graph graphTrace = support.getGraphMain();
		Graph graphImports = support.getGraphImports();
		
		// The module name is the source file name without its last extension, e.g. PAYROLL.cbl
		// gives PAYROLL; it prefixes every global name built below.
		String moduleName = StringUtils.substringBeforeLast(source.getFileName(), ".");
		
	
		/*
		 * Index the entities and variables by their global names
		 * 
		 */
		
		Map<String,Vertex> map = new HashMap<String, Vertex>();
		// Entities are keyed as module + ".H-" + name, so entity NAME in PAYROLL becomes
		// PAYROLL.H-NAME and matches a data definition spelled H-NAME, whose global name from
		// buildGlobalName is also PAYROLL.H-NAME.
		for (Vertex v : graphTrace.getVertexList(OntClass.ENTITY)) {
			map.put(moduleName + ".H-" + v.getBaseName(),v);
		}
		// Variables are keyed by their base name as stored in the graph; a later put with the same
		// key replaces an earlier entry.
		for (Vertex v : graphTrace.getVertexList(OntClass.VARIABLE)) {
			map.put(v.getBaseName(),v);
		}
		
		ASTCobol ast = new ASTCobol(source.getStream());
		
		// The order matters: traceAssignments registers dependent variables in map, and
		// traceMethodParameters only follows INTO targets already present there.
		traceAssignments (source,graphTrace,graphImports,map,ast,moduleName);
		traceMethodParameters (graphTrace,map,ast,moduleName);
		traceCicsParameters (graphTrace,map,ast,moduleName,astPath);
		
		
		
		// Pruning runs after all three passes, once every edge they add is in place.
		pruneGraph(support);
		support.getGraphMain().collapseVertices(new OntClass [] {OntClass.COMPOUNDTYPE});
		support.getGraphMain().collapseVertices(new OntClass [] {OntClass.VARIABLE,OntClass.MODULEFRAGMENT,OntClass.TRANSFERTARGET});
		

		return result;
		
	}


	/**
	 * Deactivates active compound types that have no forward edge, repeating full passes until a
	 * pass deactivates nothing; already inactive vertices are skipped, so the loop ends.
	 */
	private void pruneGraph(TaskSupportImpl support) {
		
		boolean changed;
		do {
		
			changed = false;
		
			for (Vertex v : support.getGraphMain().getVertexList(OntClass.COMPOUNDTYPE)) {
				if (v.isActive() && !v.hasForwardEdge()) {
					v.deactivate();
					changed = true;
				}
			}
		
		}
		while (changed);
		
		
	}


	/**
	 * Handles statements with an INTO parameter: the first identifier under that parameter is the
	 * receiving variable, and if its global name is in map, every other identifier anywhere in the
	 * same statement becomes a dependency of it.
	 */
	public void traceMethodParameters(Graph graphTrace,Map<String,Vertex> map, ASTCobol ast,String moduleName) {
		
		for (ASTElement item : ast.getDescendantsOrSelf("executable-identifier")
		.getChildren("parameter")) {
			if (item.getAttribute("text").equalsIgnoreCase("into")) {
				ASTElement child = item.getFirstChild("identifier");
				
				if (child != null) {
					String variableName =  
							buildGlobalName(moduleName,child.getAttribute("text")
							.toUpperCase());
					
					if (map.containsKey(variableName)) {
						for (ASTElement dep
								: item.getParent().getDescendants("identifier")) {
							
							String varName = buildGlobalName(moduleName,dep
									.getAttribute("text")
									.toUpperCase());
							// Skips the receiving variable so it is not made dependent on itself;
							// a repeated name of another variable reaches addDependency again.
							if (!variableName.equals(varName)) {
								Vertex vVariableTrace = map.get(variableName);
								addDependency (graphTrace,map,ast,vVariableTrace,
										varName, 
										moduleName);
							}
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Follows EXEC CICS LINK commands that pass a COMMAREA: it marks the commarea's compound type
	 * as linkage section data, links a transfer target and the called module to it, and scans the
	 * called program's AST (found through astPath) for uses of linkage variables before recursing
	 * into that program.
	 */
	public void traceCicsParameters(Graph graphTrace,Map<String,Vertex> map, 
			ASTDocument ast,
			String moduleName,
			String astPath) throws Exception {
		
		for (ASTElement item : ast.getDescendantsOrSelf("exec-cics-link")
				.getChildren("commarea")) {
		
				
			// For example, module PAYROLL with COMMAREA(WS-COMM) gives PAYROLL.WS-COMM; a commarea
			// with no compound type vertex under that name is skipped.
			String name = buildGlobalName(moduleName,item.getFirstChildText());
			
			Vertex vCommArea = graphTrace.findVertex(OntClass.COMPOUNDTYPE,name);
	

			if (vCommArea != null) {
				
				/*
				 * Mark the common area and everything it is composed of as
				 * linkage section data
				 */
				
				markLinkageSection(vCommArea,new Stack<Vertex>());
				
				ASTElement program = item.getParent()
						.getFirstChild("program");
				
						
				
				if (program != null) {
					ASTElement target = program.getFirstChild();
					if (target != null) {
						
						
						Vertex vLink;
						String programNameTarget;
						
						// A quoted literal names the target directly: 'ORDERS' becomes ORDERS, and
						// the link vertex becomes PAYROLL.CICS LINK TO ORDERS.
						if (target.testName("single-quoted-string")) {
							
							programNameTarget = 
									target
									.getAttribute("text")
									.toUpperCase().replace("'","");
							
							vLink = 
									graphTrace.findOrCreateVertex(OntClass.TRANSFERTARGET,
									buildGlobalName(moduleName,
											"CICS LINK TO " + programNameTarget));
							
						}
						else
						{
							vLink = resolveDynamicVariable(target);
							programNameTarget = "unknown";
						}
						
						// Edges are added and the called program is read only when a link vertex
						// exists.
						if (vLink != null) {
									
							Vertex vTarget = 
									graphTrace.findOrCreateVertex(OntClass.MODULE,
											programNameTarget);
							
							vLink.addEdge(OntProperty.USED_BY,vCommArea);
							
							vLink.addEdge(OntProperty.CALLS,vTarget);

							String originalPath =
									astPath.replace("*",programNameTarget);
							
							File astFileTarget = new File(originalPath);
							
							String canonicalPath = astFileTarget.getCanonicalPath();
							CoreLogger.println(canonicalPath);
							
							try {
								ASTDocument astTarget = new ASTDocument(astFileTarget);
									
								/*
								 * Populate mapLinkageTarget
								 */
								
								Map<String,Vertex> mapLinkageTarget
									= new HashMap<String,Vertex>();
								
								// Keys are the text after the first dot of each linkage-section
								// variable's base name, e.g. PAYROLL.CUST-REC gives CUST-REC, so
								// they compare with bare identifiers in the called program;
								// variables marked earlier from any module are included.
								for (Vertex v : graphTrace.getVertexList(OntClass.VARIABLE)) {
									if (v.testProperty(VertexProperty.CATEGORY,"linkage-section")) {
										mapLinkageTarget.put(getLocalName(v.getBaseName()),v);
									}
								}
									
								for (ASTElement elem :
										astTarget.getDescendantsOrSelf("identifier")) {			
									String varNameTarget = elem.getAttribute("text")
										.toUpperCase();
									
									// An identifier in the called program that matches a linkage
									// variable becomes a variable named PROGRAM.NAME in the target
									// module, made dependent on the shared variable and placed in
									// its level hierarchy.
									if (mapLinkageTarget.containsKey(varNameTarget)) {
										
										Vertex vDependentTarget = graphTrace.findOrCreateVertex(OntClass.VARIABLE,
												buildGlobalName(programNameTarget,varNameTarget));
										Vertex vCommon = mapLinkageTarget.get(varNameTarget);
										
										vCommon.addEdge(OntProperty.DEPENDENCY,vDependentTarget);
										getDataHierachy(graphTrace,buildGlobalName(programNameTarget,varNameTarget)
												,vDependentTarget,
												astTarget,
												programNameTarget);
										
										// Any assignment in the called program whose left side
										// uses that name then adds its right-hand identifier as a
										// further dependency, qualified with the target program
										// name.
										for (ASTElement itemTarget : astTarget.getDescendantsOrSelf("identifier")) {
											if (itemTarget.getAttribute("text").equalsIgnoreCase(varNameTarget)) {
												if (itemTarget.hasAncestor("lhs")) {
													ASTElement rhs = itemTarget.getFirstAncestor("lhs")
														.getParent()
														.getFirstChild("rhs");
													if (rhs != null) {
														ASTElement var=
																rhs.getFirstChild();
														if (var.testName("identifier")) {
															String varNameTarget2 = 
																	buildGlobalName(programNameTarget,
																	var.getAttribute("text").toUpperCase());
															addDependency(graphTrace,map,astTarget,
																vDependentTarget,
																varNameTarget2,
																programNameTarget);
														}
													}
												}
											}
										}

										
									}
								}
								
								// Recursion uses the same map and graph; each caller-to-target
								// link is followed once, so programs that LINK to each other end.
								if (followedLinks.add(moduleName + ">" + programNameTarget)) {
									traceCicsParameters (graphTrace,map,astTarget,
											programNameTarget,astPath);
								}
								
								
								
							}
							catch (Exception e)
							{
								CoreLogger.info("Unable to open : " +
										canonicalPath);
							}
						}
					}
				}
				
			}
		
		}
		
	}
	
	/*
	 * Mark the vertex and, recursively, every vertex it is composed of
	 * as belonging to the linkage section
	 */
	
	public void markLinkageSection (
			Vertex v,
			Stack<Vertex> stack) {
		
		// The stack is never popped, so it acts as a visited set for the whole walk: shared parts
		// are marked once and COMPOSED_OF cycles end.
		if (!stack.contains(v)) {
			stack.push(v);
			v.setProperty(VertexProperty.CATEGORY,"linkage-section");
			
			for (Edge e: v.getEdges(OntProperty.COMPOSED_OF)) {
				markLinkageSection(e.getTargetVertex(),stack);
			}
		}
		
	}

	
	private Vertex resolveDynamicVariable(ASTElement target) {
		
		return null;
	}


	/**
	 * For each data definition (an identifier inside a level) whose global name is in map, copies
	 * its copybook and the programs importing that copybook from the imports graph into the trace
	 * graph, links them to a variable vertex, builds its level hierarchy and records assignments
	 * that read other identifiers into it.
	 */
	public void traceAssignments(IAdapterInput source, 
			Graph graphTrace,
			Graph graphIncludes,
			Map<String,Vertex> map,
			ASTCobol ast,
			String moduleName) {
		
	

		for (ASTElement elem : ast.getDescendantsOrSelf("identifier")) {
			
			/*
			 * Get the copybook 
			 */
			
			
			if (elem.hasAncestor("level")) {
				
				String variableName =  
						buildGlobalName(moduleName,elem.getAttribute("text")
						.toUpperCase());
				
				if (map.containsKey(variableName)) {
							
					// Used only in the error message below.
					String cobolFileName = StringUtils.substringBeforeLast(source.getFileName(), ".").toUpperCase();
		
					// The copybook name is the id attribute's text after ':' and before the next
					// '.', upper-cased, e.g. an id of X:cust.cpy gives CUST.
					String copybookFileName = StringUtils.substringBefore(
							StringUtils.substringAfter(elem.getAttribute("id"),":"),".").toUpperCase();
					
					Vertex vCopybookIncludes = graphIncludes.findVertex(OntClass.MODULEFRAGMENT, copybookFileName);
					
					/*
					 * Copy copybook into graphTrace and cross link the elements together
					 */
					if (vCopybookIncludes != null) {
						
						Vertex vEntityTrace = map.get(variableName);
						Vertex vCopybookTrace = graphTrace.importVertex(vCopybookIncludes,false);
						Vertex vVariableTrace = graphTrace.findOrCreateVertex(OntClass.VARIABLE, variableName);
	
						// The entity or variable found in map references the new variable, and the
						// copybook holds it.
						vEntityTrace.addEdge(OntProperty.REFERENCES, vVariableTrace);
						vCopybookTrace.addEdge(OntProperty.HOLDS, vVariableTrace);
						
			
						// Each program that imports the copybook is copied over, keeping the edge
						// type of the original IMPORTED_BY edge.
						for (Edge edgeIncludes : vCopybookIncludes.getEdgeList(OntProperty.IMPORTED_BY)) {
							Vertex vProgramTrace = graphTrace.importVertex(edgeIncludes.getTargetVertex(),false);
							vCopybookTrace.addEdge(edgeIncludes.getEdgeType(),vProgramTrace);
						}
						
						
						getDataHierachy(graphTrace,variableName,vVariableTrace,ast,moduleName);
						
						for (ASTElement item : ast.getDescendantsOrSelf("identifier")) {
							
							String getLocalName = getLocalName(variableName);
							
							// Matches by the local name, the part after the module prefix. A
							// dependency is added only when the identifier has an lhs ancestor
							// whose statement has an rhs starting with an identifier; a right side
							// that starts with anything else adds nothing.
							if (item.getAttribute("text").equalsIgnoreCase(getLocalName)) {
								if (item.hasAncestor("lhs")) {
									ASTElement rhs = item.getFirstAncestor("lhs")
													.getParent()
													.getFirstChild("rhs");
									if (rhs != null) {
										ASTElement var=
												rhs.getFirstChild();
										if (var.testName("identifier")) {
											String varName = buildGlobalName(moduleName,
													var.getAttribute("text").toUpperCase());
											addDependency(graphTrace,map,ast,vVariableTrace,
												varName, moduleName);
										}																						
									}
								}
							}
						}
						
					}
					
					else {
						CoreLogger.error("Copybook Expected : " + cobolFileName);
					}
				}
			}
		}
	}
		
	

	/**
	 * Creates or reuses the variable vertex for varName and makes vVariableTrace depend on it. It
	 * then registers the vertex in map under its base name so later lookups can reach it, and
	 * attaches its level hierarchy from ast.
	 */
	public void addDependency(Graph graphTrace,Map<String,Vertex> map,
			ASTDocument ast,
			Vertex vVariableTrace,
			String varName,
			String moduleName) {
		Vertex vDependentTrace = graphTrace.findOrCreateVertex(OntClass.VARIABLE,varName);
		vVariableTrace.addEdge(OntProperty.DEPENDENCY, vDependentTrace);	
		map.put(vDependentTrace.getBaseName(),vDependentTrace);
		getDataHierachy(graphTrace,vDependentTrace.getBaseName(),vDependentTrace,ast,moduleName);
	}



	/**
	 * Uses the first identifier in ast whose text equals the local name of variableName and that
	 * lies inside a level; the break below means later occurrences are ignored.
	 */
	public void getDataHierachy(Graph graphTrace, String variableName,
			Vertex vVariableTrace, ASTDocument ast, String moduleName) {
		
		
		/*
		 * Find all instances of the variables that we need
		 * 
		 */
		
		for (ASTElement elem : ast.getDescendantsOrSelf("identifier")) {
			if (elem.getAttribute("text").equalsIgnoreCase(getLocalName(variableName))) {
			
				/*
				 * Only handle ones defined within a level structure.
				 */
				
				if (elem.hasAncestor("level")) {
					// Each enclosing level gets a compound type vertex carrying that level's text,
					// linked by COMPOSES from the vertex before it, starting at the variable, in
					// the order getAncestors returns.
					Vertex vAncestorPrevTrace = vVariableTrace;
					
	
					/*
					 * Link each enclosing level to the one before it
					 * 
					 */
	
					for (ASTElement ancestor : elem.getAncestors("level")) {
						Vertex vAncestorTrace = addPackage(graphTrace,ancestor,moduleName);
						vAncestorTrace.setProperty(VertexProperty.LEVEL,ancestor.getAttribute("text"));
					
						vAncestorPrevTrace.addEdge(OntProperty.COMPOSES,vAncestorTrace);
						vAncestorPrevTrace = vAncestorTrace;
					
						// The level with no enclosing level is the record root, so the module
						// vertex contains it.
						if (!ancestor.hasAncestor("level")) {
							Vertex vModule = graphTrace.findOrCreateVertex(OntClass.MODULE,moduleName);
							vModule.addEdge(OntProperty.CONTAINS, vAncestorTrace);
						}
					}
					
					/*
					 * We only come here once ...
					 */
					
					break;
				}
			}
		}
	}
	

	
	/**
	 * Names a level by joining the definition names of it and its enclosing levels, from the
	 * reversed ancestor list, with dots; e.g. level ADDR under CUST-REC in PAYROLL gives
	 * PAYROLL.CUST-REC.ADDR, and an empty name is written as EMPTY. Calls with the same path
	 * therefore pass the same name to findOrCreateVertex.
	 */
	public Vertex addPackage(Graph graphTrace,ASTElement elem,String moduleName) {
		
		StringBuffer sb = new StringBuffer();
		
		for (ASTElement ancestor : elem.getAncestorsOrSelf("level").reverseOrder()) {
			ASTElement child = ancestor.getFirstChild("definition").getFirstChild();
			if (sb.length() != 0) {
				sb.append(".");
			}
			String name = child.getAttribute("text").toUpperCase();
			if (name.isEmpty()) sb.append("EMPTY"); else sb.append(name);
		}
		return graphTrace.findOrCreateVertex(OntClass.COMPOUNDTYPE, 
				buildGlobalName(moduleName,sb.toString()));
	}


	private String buildGlobalName(String moduleName,String name) {
		return moduleName + "." + name;
	}


	/**
	 * Returns the text after the first dot, so PAYROLL.CUST-REC.ADDR gives CUST-REC.ADDR.
	 */
	public String getLocalName(String variableName) {
		return	StringUtils.substringAfter(variableName,".");
	}

}
