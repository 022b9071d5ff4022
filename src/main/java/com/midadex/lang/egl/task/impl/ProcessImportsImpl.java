/*
 * Processes one parsed source AST per call. First it copies in the definitions of functions that
 * the source calls but does not define: it follows the source's import paths through a source
 * graph to modules, then takes the matching function elements from other AST files, and repeats
 * this for calls inside the copied functions. It then records module calls and SQL
 * create/read/update/delete table use into graphs from the task support, grouping modules under a
 * cluster named from the file-name prefix. It also collects record strings, screens and transfers
 * into name-value lists. Only when isLastFile is true are the collected results written as CSV,
 * HTML, GraphML and RDF reports, and every call ends by serializing the changed AST.
 */
package com.midadex.lang.egl.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.NameValuePairList;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.schema.NameValuePair;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Each call to execute handles one source file; the graphs and lists it fills are written out only
 * on the call where support.isLastFile() is true.
 */
public class ProcessImportsImpl implements IStandaloneTask, CoreConstants {
	/**
	 * Name of the fallback cluster. It is given to any module that has no CONTAINED_BY cluster
	 * edge, and it is always added to the case list so the matrix has a row and column for it.
	 */
	private static final String _INFASTRUCTURE_ = "Infastructure";

	@Override 
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// The same AST is changed by later phases (imported functions appended, call targets
		// wrapped) and is serialized at the end, so every phase must work on this one document.
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		// The source graph loaded here is used only to resolve import paths to PACKAGE and MODULE
		// vertices and their DEFINES edges.
		Graph graph = support.getSource().loadAsGraph("variable", support.getSupplementalFileInputStream("source-rdf"));
		TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
		
		// Parse-Phase 1 - process <import> elements
		
		List<String> functionCalls = initialList
		    .retain("executable-identifier")	
		    .getAttribute("text");
		// Takes the first child's text of each function element, which is the name of a function
		// defined locally.
		List<String> functionsDefined = initialList
			.retain("function")	
			.getFirstChild()
			.getAttribute("text");	
		// removeAll drops every occurrence of a locally defined name, so only calls to functions
		// defined elsewhere remain; if none remain, no import is resolved.
		functionCalls.removeAll(functionsDefined);
		if (!functionCalls.isEmpty()) {	
			// The element after each import or package keyword is its path. The same functionCalls
			// list is shared by every import, and names are removed from it as they are imported,
			// so a function is pulled in through at most one import.
			initialList
				.retain("import", "package")
				.getNext()
				.process(processImports(support, ast, graph, trc, functionCalls));
		}
		
		// Parse-Phase 2 - update element list
		
		ast.updateElementList();
		// The element list is rebuilt because functions appended in phase 1 would otherwise be
		// missing from the CALL and SQL scans below.
		ASTList initialListNew = ast.getElementList();
		Graph graphCrud = support.getGraphCrud();
		Graph graphCalls = support.getGraphCalls();
		
		// Parse-Phase 3 - process <call> elements
		
		String fileName = StringUtils.substringAfterLast(support.getFileName(), "-");
		// The module name is the file name after its last "-", upper-cased; for "SALES-ord01" this
		// gives "ORD01". Matching vertices are created in both the CRUD and the call graph.
		final Vertex vModuleCrud = graphCrud.findOrCreateVertex(OntClass.MODULE, fileName.toUpperCase());
		final Vertex vModule = graphCalls.findOrCreateVertex(OntClass.MODULE, fileName.toUpperCase());
		// The case name is the file name before its first "-", so "SALES-ord01" gives "SALES". It
		// is empty only when the name is empty or starts with "-", and then no cluster edge is
		// added here.
		String caseName = StringUtils.substringBefore(support.getFileName(), "-");
		if (!caseName.isEmpty()) {
			Vertex vClusterCall = graphCalls.findOrCreateVertex(OntClass.CLUSTER, caseName);
			vClusterCall.addEdge(OntProperty.CONTAINS, vModule);
			Vertex vClusterCrud = graphCrud.findOrCreateVertex(OntClass.CLUSTER, caseName);
			vClusterCrud.addEdge(OntProperty.CONTAINS, vModuleCrud);
		}
		initialListNew
			.retain("call")	
			.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					// Runs before the child check so that the literal target is looked for after
					// siblings have been adopted into the call element.
					elem.adoptFollowingSiblingsToInstruction();
					if (elem.hasChild("double-quoted-string")) {
						ASTElement elemTarget = elem.getFirstChild("double-quoted-string");
						// The literal is wrapped in a "target" element, and that wrapper appears
						// in the AST serialized at the end.
						elemTarget.wrap("target");
						String name = StringUtilities.removeDoubleQuotes(elemTarget.getAttribute("text")).toUpperCase();
						Vertex vTarget = graphCalls.findOrCreateVertex(OntClass.MODULE, name);
						vModule.addEdge(OntProperty.CALLS, vTarget);					
					} else {
						// A call with no double-quoted literal gets no CALLS edge, only a warning.
						CoreLogger.showWarning("Inprocessed Call Target", elem);
					}		
				}
			});
		
		// Parse-Phase 4 - build case cross reference 
		
		List<String> cases = new ArrayList<>();
		// The case list holds every cluster name now in the call graph. The matrix is indexed in
		// this order, and the HTML rows and columns follow it.
		for (Vertex eachCase : graphCalls.getVertexList(OntClass.CLUSTER)) {
			cases.add(eachCase.getBaseName());
		}
		// The fallback cluster is added even when no module uses it yet, because
		// ensureClusterAssigned may create it while the matrix is built, and indexOf must then
		// find it.
		if (!cases.contains(_INFASTRUCTURE_)) {
			cases.add(_INFASTRUCTURE_);
		}
		if (support.isLastFile()) {
			// The matrix must be built before the HTML, which only renders its counts in the order
			// of the cases list.
			Integer[][] matrix = buildDependencyMatrix(support, graphCalls, ast, cases);
			buildCrossReferenceHtml(support, cases, matrix);
		}
		
		// Parse-Phase 5 - create crud
		
		buildCrud(support, initialListNew, vModuleCrud, graphCrud, trc);
		
		if (support.isLastFile()) {
			// One row per CALLS edge in the call graph, as source module, target module.
			PrintWriter outModModCsv = support.getSupplementalPrintWriter("target-csv-1");
			outModModCsv.println("ProgramName1,ProgramName2");		
			for (Vertex v : graphCalls.getVertexList(OntClass.MODULE)) {
				String sourceModuleName = v.getBaseName();
				for (Edge e : v.getEdgeList(OntProperty.CALLS)) {
					String targetModuleName = e.getTargetBaseName();
					outModModCsv.println(sourceModuleName + "," + targetModuleName);
				}
			}
		}
		
		if (support.isLastFile()) {
			PrintWriter outModSqltblCsv = support.getSupplementalPrintWriter("target-csv-3");	
			outModSqltblCsv.println("ApplicationName,ProgName,TableName,Action");
			for (Vertex v : graphCrud.getVertexList(OntClass.MODULE)) {
				String sourceModuleName = v.getBaseName();
				// A module whose file had no case gets the fallback cluster here, so this lookup
				// always finds a CONTAINED_BY edge.
				ensureClusterAssigned(v, _INFASTRUCTURE_);
				// The cluster lookup is safe here only because ensureClusterAssigned ran on the
				// line above.
				String sourceClusterName = v.getFirstVertex(OntProperty.CONTAINED_BY).getBaseName();
				for (Edge e : v.getEdgeList(OntProperty.CREATE, OntProperty.READ, OntProperty.UPDATE, OntProperty.DELETE)) {
					String targetTableName = e.getTargetBaseName();
					// The action is the edge type's name upper-cased after "SQL:", so a READ edge
					// yields a row ending in SQL: plus that name.
					String action = e.getEdgeType().getName().toUpperCase();
					outModSqltblCsv.println(sourceClusterName + "," + sourceModuleName + "," + targetTableName + ",SQL:" + action);
				}
			}
		} 
			
		// The pairs collected in these loops are written only in the last-file blocks, after all
		// of this file's additions.
		NameValuePairList nvpl = NameValuePairList.getInstance();
		// Picks record elements whose identifier text is serialRecord, then takes the text of each
		// double-quoted string in the record body that follows, and pairs it with the module name.
		for (String file : initialListNew
			.retain("record")
			.getDescendants("record-identifier")
			.retainWithAttributes("text", "serialRecord")
			.getNext("record-body")
			.getDescendants("record-double-quoted-string")
			.getAttribute("text")
		) {
			nvpl.addNvp(fileName,file);
		}

		if (support.isLastFile()) {
			PrintWriter outModFileCsv = support.getSupplementalPrintWriter("target-csv-6");
			outModFileCsv.println("ProgName,FileName,DataSetName,File_Action");
			for (NameValuePair<String, String> nvp : nvpl.getList()) {
				outModFileCsv.println(nvp.getName() + "," + nvp.getValue());
			}
		}
		
		// The element after each converse identifier is taken as a screen name and paired with
		// this module in list1.
		for (String screen : initialListNew
			.retain("identifier")
			.retainWithAttributes("text", "converse")
			.getNext()
			.getAttribute("text")
		) {
			nvpl.addNvp1(screen,fileName);
		}
		
		if (support.isLastFile()) {
			PrintWriter outScreenModCsv = support.getSupplementalPrintWriter("target-csv-5");
			outScreenModCsv.println("Screen,ProgName");
			for (NameValuePair<String, String> nvp : nvpl.getList1()) {
				outScreenModCsv.println(nvp.getName() + "," + nvp.getValue());
			}
		}
		
		// This is the same converse query as above, but it stores case name and screen in list2
		// for the application-to-screen CSV.
		for (String screen : initialListNew
			.retain("identifier")
			.retainWithAttributes("text", "converse")
			.getNext()
			.getAttribute("text")
		) {
			nvpl.addNvp2(caseName,screen);
		}
		
		if (support.isLastFile()) {
			PrintWriter outAppScreenCsv = support.getSupplementalPrintWriter("target-csv-4");
			outAppScreenCsv.println("ApplicationName,Screen");
			for (NameValuePair<String, String> nvp : nvpl.getList2()) {
				outAppScreenCsv.println(nvp.getName() + "," + nvp.getValue());
			}
		}
		
		// Each transfer's following double-quoted string is stored as a transaction name, paired
		// with the module that issues it.
		for (String transaction : initialListNew
			.retain("transfer")
			.getNext("double-quoted-string")
			.getAttribute("text")
		) {
			nvpl.addNvp3(transaction, fileName);
		}
		
		if (support.isLastFile()) {
			PrintWriter outTransModCsv = support.getSupplementalPrintWriter("target-csv-7");
			outTransModCsv.println("CallingProgramName,TransName,CalledProgramName");
			for (NameValuePair<String, String> nvp : nvpl.getList3()) {
				// Written as value then name, so each row starts with the calling module and is
				// followed by the transaction.
				outTransModCsv.println(nvp.getValue() + "," + nvp.getName());
			}
		}

		if (support.isLastFile()) {
			PrintWriter outAppSqltblCsv = support.getSupplementalPrintWriter("target-csv-2");
			outAppSqltblCsv.println("ApplicationName,TableName");
			// One row per table and cluster pair. The HashSet keeps a cluster from being listed
			// twice for one table even when it uses the table through several modules or actions.
			for (Vertex v : graphCrud.getVertexList(OntClass.COMPOUNDTYPE)) {
				String tableName = v.getBaseName();
				Edge[] edges = v.getEdgeList(OntProperty.CREATED_BY, OntProperty.READ_BY, OntProperty.UPDATED_BY, OntProperty.DELETED_BY);
				Set<String> clusterNames = new HashSet<>();
				for (Edge e : edges) {
					Vertex moduleVertex = e.getTargetVertex();
					// Modules in the CRUD graph were each given a cluster by the target-csv-3
					// block above, which also runs on the last file, so this lookup has an edge to
					// follow.
					String cluster = moduleVertex.getFirstVertex(OntProperty.CONTAINED_BY).getBaseName();
					if (!clusterNames.contains(cluster)) {
						clusterNames.add(cluster);					
						outAppSqltblCsv.println(cluster + "," + tableName);
					}	
				}
			}	
		}   
	
			
		// Parse-Phase 6 - produce final AST
		
		PrintWriter out = support.getPrintWriter();
		// The output holds the AST after every change above, including imported functions and
		// target wrappers.
		out.print(ast.serialize(true));
		out.flush();

		return new TaskStatus();
	}
	
	// -----------------------------------------------------------------------
	// Process External Functions
	// -----------------------------------------------------------------------

	private ASTCustomProcessor processImports(
		final ITaskSupport support, 
		final ASTDocument ast,
		final Graph graph,
		final TreeResolverConfig trc,
		final List<String> functionCalls
	) {
		// The returned processor is applied to each import path element. The functionCalls list it
		// captures is shrunk as functions are matched, so a later import cannot import the same
		// name again.
		return new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				// A trailing wildcard is removed before lookup, so a.b.* is looked up as package
				// a.b.
				String path = elem.resolveBinaryTree(trc).replace(".*", "");
				Vertex vImport = graph.findVertex(OntClass.PACKAGE, path);
				// A package path is expanded to every module under it, including modules in nested
				// packages. A path that is not a package is tried as a single module.
				if (vImport != null) {
					Set<Vertex> matchingImports = new HashSet<>();
					walkAndFindImports(vImport, matchingImports, new HashSet<Edge>());
					for (Vertex v : matchingImports) {
						Set<String> functionsDefined = getFunctionsDefined(v);
						Set<String> functionsToImport = new HashSet<>();
						for (String fname : functionsDefined) {
						    if (functionCalls.contains(fname)) {
						    	functionsToImport.add(fname);
						    	// The name is removed as soon as it is claimed, so later modules
						    	// in this or other imports do not import it again.
						    	functionCalls.remove(fname);
						    }
						}
						if (!functionsToImport.isEmpty()) {
							importFunctions(support, ast, graph, trc, functionsToImport, v);
						}
					}
				} else {
					Vertex vModule = graph.findVertex(OntClass.MODULE, path);
					if (vModule != null) {
						Set<String> functionsDefined = getFunctionsDefined(vModule);
						Set<String> functionsToImport = new HashSet<>();
						for (String fname : functionsDefined) {
						    if (functionCalls.contains(fname)) {
						    	functionsToImport.add(fname);
						    	functionCalls.remove(fname);
						    }
						}
						if (!functionsToImport.isEmpty()) {
							importFunctions(support, ast, graph, trc, functionsToImport, vModule);
						}
						
					} else {
						// A path that matches neither a package nor a module is reported, and the
						// function names it might supply stay unresolved.
						CoreLogger.showError("Unable to find Classifier/Package", path);
					}
				}
			}
		};
	}

	private void importFunctions(
		final ITaskSupport support,
		final ASTDocument ast,
		final Graph graph, 
		final TreeResolverConfig trc, 
		final Set<String> functionsToImport, 
		Vertex v
	) {
		// The search directory and extension come from the source-ast parameter under ROOT. For
		// ROOT /work and source-ast out/prog.ast this gives directory /work/out and extension ast.
		final String root = support.getParameterValue(ROOT);
		final String normalizedPath = root + "/" + support.getParameterValue("source-ast");
		final String extension = StringUtils.substringAfterLast(normalizedPath, ".");
		final String dirPath = StringUtils.substringBeforeLast(normalizedPath, "/");
		File dir = new File(dirPath);
		SortedSet<String> extList2 = FileUtilities.getExtensions(extension);			
		// Every file with a matching extension under that directory is scanned recursively, once
		// for each module vertex that needs imports.
		Collection<File> fileList = FileUtilities.getFilesRecursive(dir, extList2, false, support);
		for (File file : fileList) {
			String fileName;
			if (file.getName().contains(".")) {
				fileName = StringUtils.substringBeforeLast(file.getName(), ".");
			} else {
				fileName = file.getName();
			}
			// A module base name such as pkg.sub.Mod becomes pkg.sub-Mod, and a file whose name
			// without extension ends with that text, such as x-pkg.sub-Mod, is taken as the
			// module's AST.
			String name = StringUtils.substringBeforeLast(v.getBaseName(), ".") + "-" + StringUtils.substringAfterLast(v.getBaseName(), ".");
			if (fileName.endsWith(name)) {
				try {
					ASTDocument astImport = new ASTDocument(file);
					// The imported file's own element list is kept, so calls inside copied
					// functions are resolved against that file's imports, not the target's.
					ASTList initialList1 = astImport.getElementList();
					astImport
						.getDescendantsOrSelf("function")
						.process(new ASTCustomProcessor() {
							@Override
							public void process(ASTElement elem) {
								String functionName = elem
									.getFirstChild("identifier")
									.getAttribute("text");
								if (functionName != null) {
									if (functionsToImport.contains(functionName)) {
										// A function is copied only if the target AST has no
										// function with that identifier yet. This prevents
										// duplicates and ends the recursion once every reachable
										// function is present.
										ASTList function = ast
											.getDescendantsOrSelf("function")
											.getFirstChild("identifier")
											.retainWithAttributes("text", functionName);
										if (function.isEmpty()) {
											CoreLogger.showStatus("Importing Function", functionName);
											ASTElement importFunction = ast.importElement(elem, true);
											ast.getDocumentElement().appendChild(importFunction);
											// The element list is refreshed so that later phases
											// see the appended function.
											ast.updateElementList();
											List<String> funCalls = importFunction
												.getDescendants("executable-identifier")
												.getAttribute("text");
											// Calls made inside the copied function are resolved
											// by calling processImports again, with a fresh list,
											// so the functions they need are imported too.
											if (!funCalls.isEmpty()) {
												initialList1
													.retain("import", "package")
													.getNext()
													.process(processImports(support, ast, graph, trc, funCalls));
											}
										}
									}
								}
							}
						});
				} catch (Exception e) {
					// A failure in one file is captured and the loop goes on to the next candidate
					// file.
					CoreLogger.captureException(e);
				}
			}
		}
	}
	
	// -----------------------------------------------------------------------
	// Get Defined Functions
	// -----------------------------------------------------------------------
	
	private Set<String> getFunctionsDefined(Vertex v) {
		Set<String> functionsDefined = new HashSet<>();			
		for (Edge e : v.getEdgeList(OntProperty.DEFINES)) {
			// Only the text after the last dot of each DEFINES target is kept, so pkg.Mod.fn gives
			// fn, which matches the bare call names.
			String fName = StringUtils.substringAfterLast(e.getTargetBaseName(), ".");
			functionsDefined.add(fName);
		}
		return functionsDefined;
	}

	// -----------------------------------------------------------------------
	// Walk Graph to find all Modules
	// -----------------------------------------------------------------------
	
	private void walkAndFindImports(Vertex v, Set<Vertex> matchingImports, HashSet<Edge> visited) {
		// This is a depth-first walk over CONTAINS edges. Visited edges are skipped so a cycle in
		// the graph cannot recurse without end. Packages are descended into, modules are
		// collected, and other target types are ignored.
		for (Edge e : v.getEdgeList(OntProperty.CONTAINS)) {
			if (!visited.contains(e)) {
				visited.add(e);
				if (e.getTargetType().equals(OntClass.PACKAGE)) {
					walkAndFindImports(e.getTargetVertex(), matchingImports, visited);
				} else if (e.getTargetType().equals(OntClass.MODULE)){
					matchingImports.add(e.getTargetVertex());
				} 
			}
		}	
	}

	// -----------------------------------------------------------------------
	// Build CRUD Summary
	// -----------------------------------------------------------------------

	public void buildCrud(final ITaskSupport support, ASTList initialList, final Vertex vModuleCrud, final Graph graphCrud, final TreeResolverConfig trc) throws IOException {
		// Table names are resolved and upper-cased, so the same table written in different case
		// maps to one COMPOUNDTYPE vertex. INSERT INTO gives CREATE, SELECT FROM gives READ, and
		// DELETE FROM gives DELETE, each edge from this file's module vertex.
		initialList
			.retain("sql-insert")
			.getDescendants("sql-into")
			.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					ASTElement target = elem.getFirstChild();
					if (target != null) {
						String name = target.resolveBinaryTree(trc).toUpperCase();
						Vertex vTarget = graphCrud.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
						vModuleCrud.addEdge(OntProperty.CREATE, vTarget);
					}
				}
			});
		initialList
			.retain("sql-select")
			.getDescendants("sql-from")	
			.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					// A FROM clause with commas is split into items, and each item's first child
					// is recorded as a read table. Without a comma, the clause's first child is
					// the single table.
					if (elem.hasChild("sql-comma")) {
						elem.asList().isolateByDelimiter("item", "comma").process(new ASTCustomProcessor() {
							@Override
							public void process(ASTElement elem) {
								ASTElement target = elem.getFirstChild();
								if (target != null) {
									String name = target.resolveBinaryTree(trc).toUpperCase();
									Vertex vTarget = graphCrud.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
									vModuleCrud.addEdge(OntProperty.READ, vTarget);
								}								
							}
						});
					} else {
						ASTElement target = elem.getFirstChild();
						if (target != null) {
							String name = target.resolveBinaryTree(trc).toUpperCase();
							Vertex vTarget = graphCrud.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
							vModuleCrud.addEdge(OntProperty.READ, vTarget);
						}
					}
				}
			});
		initialList
			.retain("sql-delete")
			.getDescendants("sql-from")	
			.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					ASTElement target = elem.getFirstChild();
					if (target != null) {
						String name = target.resolveBinaryTree(trc).toUpperCase();
						Vertex vTarget = graphCrud.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
						vModuleCrud.addEdge(OntProperty.DELETE, vTarget);
					}
				}
			});
		initialList
			.retain("sql-update")
			.getFirstAncestor("sql-select")
			.getDescendants("sql-from")
			.process(new ASTCustomProcessor() {
				@Override
				public void process(ASTElement elem) {
					ASTElement target = elem.getFirstChild();
					if (target != null) {
						String name = target.resolveBinaryTree(trc).toUpperCase();
						Vertex vTarget = graphCrud.findOrCreateVertex(OntClass.COMPOUNDTYPE, name);
						vModuleCrud.addEdge(OntProperty.UPDATE, vTarget);
					}
				}		
			});		
		if (support.isLastFile()) {
			PrintWriter outModuleCrudHtml = support.getSupplementalPrintWriter("target-html-2");
			HtmlRoot htmlModuleCrud = HtmlHelper.getRoot("Module CRUD - " + new Date(), outModuleCrudHtml);				
			HtmlBorderedTable table = htmlModuleCrud.addTable("Module", "Create", "Read", "Update", "Delete");
			for (Vertex v : graphCrud.getVertexList(OntClass.MODULE)) {
				// Modules with no CRUD edge of any kind are left out of the module table.
				if (v.getEdgeList(OntProperty.CREATE, OntProperty.READ, OntProperty.UPDATE, OntProperty.DELETE).length == 0) {
					continue;
				}
				HtmlRow row = table.addRow();
				row.addCell().addContent(v.getBaseName());
				HtmlTable listTable = row.addCell().addTable();
				for (Edge e : v.getEdges(OntProperty.CREATE)) {
					listTable.addRow().addCell().addContent(e.getTargetBaseName());
				}
				listTable = row.addCell().addTable();
				for (Edge e : v.getEdges(OntProperty.READ)) {
					listTable.addRow().addCell().addContent(e.getTargetBaseName());
				}
				listTable = row.addCell().addTable();
				for (Edge e : v.getEdges(OntProperty.UPDATE)) {
					listTable.addRow().addCell().addContent(e.getTargetBaseName());
				}
				listTable = row.addCell().addTable();
				for (Edge e : v.getEdges(OntProperty.DELETE)) {
					listTable.addRow().addCell().addContent(e.getTargetBaseName());
				}
			}
			htmlModuleCrud.print();
		}
		if (support.isLastFile()) {
			PrintWriter outTableCrudHtml = support.getSupplementalPrintWriter("target-html-3");
			HtmlRoot htmlTableCrud = HtmlHelper.getRoot("Table CRUD - " + new Date(), outTableCrudHtml);				
			HtmlBorderedTable table = htmlTableCrud.addTable("Table", "Create", "Read", "Update", "Delete");
			// One row per table, listing the modules on each of its CREATED_BY, READ_BY,
			// UPDATED_BY and DELETED_BY edges.
			for (Vertex v : graphCrud.getVertexList(OntClass.COMPOUNDTYPE)) {
				HtmlRow row = table.addRow();
				row.addCell().addContent(v.getBaseName());
				HtmlTable listTable = row.addCell().addTable();
				for (Edge e : v.getEdges(OntProperty.CREATED_BY)) {
					listTable.addRow().addCell().addContent(e.getTargetBaseName());
				}
				listTable = row.addCell().addTable();
				for (Edge e : v.getEdges(OntProperty.READ_BY)) {
					listTable.addRow().addCell().addContent(e.getTargetBaseName());
				}
				listTable = row.addCell().addTable();
				for (Edge e : v.getEdges(OntProperty.UPDATED_BY)) {
					listTable.addRow().addCell().addContent(e.getTargetBaseName());
				}
				listTable = row.addCell().addTable();
				for (Edge e : v.getEdges(OntProperty.DELETED_BY)) {
					listTable.addRow().addCell().addContent(e.getTargetBaseName());
				}
			}
			htmlTableCrud.print();
		}		
	}
	
	// -----------------------------------------------------------------------
	// Build Cross-Reference Summary
	// -----------------------------------------------------------------------
	
	public void buildCrossReferenceHtml(final ITaskSupport support, List<String> cases, Integer[][] matrix) throws IOException {
		PrintWriter outCrossReferenceHtml = support.getSupplementalPrintWriter("target-html-1");
		HtmlRoot html = HtmlHelper.getRoot("Case Cross Reference", outCrossReferenceHtml);
		List<String> names = new ArrayList<>();
		names.add("-");
		for (String caseName : cases) {
			names.add(caseName);
		}
		// The row counter follows the cases order, which is the order the matrix was filled in.
		int row = 0;
		HtmlBorderedTable table = html.addTable(names);
		for (String caseName : cases) {
			HtmlRow htmlRow = table.addRow();
			htmlRow.addCell().addContent(caseName);
			for (int col = 0; col < cases.size(); col++) {
				Integer value = matrix[row][col];
				// A zero count is shown as "-". Every cell was set to 0 when the matrix was built,
				// so no unboxing here meets a null.
				if (value == 0) {
					htmlRow.addCell().addContent("-");
				} else {
					htmlRow.addCell().addContent(value);
				}
			}
			row++;
		}
		html.print();
	}
	
	// -----------------------------------------------------------------------
	// Build Cross-Reference Matrix
	// -----------------------------------------------------------------------
	
	public Integer[][] buildDependencyMatrix(
		final ITaskSupport support, 
		Graph graph,
		final ASTDocument ast,
		List<String> cases
    ) throws IOException, ClassNotFoundException {
		int size = cases.size();
		Integer[][] matrix = new Integer[size][size];
		// Integer cells start as null, so each is set to 0 before counting. Otherwise the
		// increment below and the zero test in the HTML would fail on unboxing.
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				matrix[row][col] = 0;
			}
		}
		PrintWriter outGlobalCallGraph = support.getSupplementalPrintWriter("target-graphml-3");
		PrintWriter outGlobalCallGraphRdf = support.getSupplementalPrintWriter("target-rdf-3");
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		// The full call graph is exported as GraphML with base names and as RDF before being
		// reduced to clusters.
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGlobalCallGraph, filter);
		graph.toRDF(outGlobalCallGraphRdf);
		Graph graphReduced = support.getGraphLocalCall();
		for (Vertex vSource : graph.getVertexList(OntClass.MODULE) ) {
			ensureClusterAssigned(vSource, _INFASTRUCTURE_);
			Vertex vSourceCluster = vSource.getFirstVertex(OntProperty.CONTAINED_BY, OntClass.CLUSTER);
			// Each cluster becomes one PROCESS vertex in the reduced graph, found by cluster name,
			// so every module of one cluster maps to the same vertex.
			Vertex vSourceProcess = graphReduced.findOrCreateVertex(OntClass.PROCESS, vSourceCluster.getBaseName());
			for (Edge e : vSource.getEdgeList(OntProperty.CALLS)) {
				Vertex vTarget = e.getTargetVertex();
				ensureClusterAssigned(vTarget, _INFASTRUCTURE_);
				Vertex vTargetCluster = vTarget.getFirstVertex(OntProperty.CONTAINED_BY, OntClass.CLUSTER);
				Vertex vTargetProcess = graphReduced.findOrCreateVertex(OntClass.PROCESS, vTargetCluster.getBaseName());
				// Calls between modules in the same cluster are not counted. Each cross-cluster
				// CALLS edge adds 1 at row caller cluster and column callee cluster, so two calls
				// from SALES modules into BILLING modules give 2 in that cell.
				if (!vSourceProcess.equals(vTargetProcess)) {
					vSourceProcess.addEdge(e.getEdgeType(), vTargetProcess);
					int sourceIndex = cases.indexOf(vSourceProcess.getBaseName());
					int targetIndex = cases.indexOf(vTargetProcess.getBaseName());
					matrix[sourceIndex][targetIndex] = matrix[sourceIndex][targetIndex] + 1;
				}
			}
		}
		PrintWriter outReducedCallGraph = support.getSupplementalPrintWriter("target-graphml-4");	
		PrintWriter outReducedCallGraphRdf = support.getSupplementalPrintWriter("target-rdf-4");	
		GraphmlUtils.buildGraphmlForwardFromGraph(graphReduced, outReducedCallGraph, filter);
		graphReduced.toRDF(outReducedCallGraphRdf);
		return matrix;
	}
	
	// -----------------------------------------------------------------------
	// Ensure that the Resource is assigned to a case
	// -----------------------------------------------------------------------	
	
	private void ensureClusterAssigned(Vertex v, String nameCluster) {
		// A vertex that already has a CLUSTER container keeps it; only an unassigned one is put
		// under the named cluster, created in the vertex's own graph if absent.
		if (!v.hasEdge(OntProperty.CONTAINED_BY, OntClass.CLUSTER)) {
			Vertex vCluster = v.getOwnerGraph().findOrCreateVertex(OntClass.CLUSTER, nameCluster);
			vCluster.addEdge(OntProperty.CONTAINS, v);
		}
	}
	
	// -----------------------------------------------------------------------
	// Execution Constraints
	// -----------------------------------------------------------------------
	
	@Override
	public boolean isRunOnce() {
		// Returning false means the task is not limited to a single run.
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		// Returning false means the task is not marked to execute unconditionally.
		return false;
	}
	
}
