/*
 * Builds graphs that link job steps and their programs to the data sets they read or create, then
 * reports on them. It first adds links to the shared group graph from four sources:
 * step-to-DD-to-data-set links from the step map, the SELECT to ASSIGN-TO to DD chain from the
 * environment AST, record-to-file links from the file descriptions, and structure READ or WRITE
 * links from the source AST. buildSummary then walks that graph back into DataSetSummary entries,
 * which feed the JSON and spreadsheet output and a smaller summary graph of data sets and steps.
 * walkAndIsolatePaths searches that summary graph for a path touching every program named in the
 * must-contain parameter and writes that path at several levels of detail.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DSNMap;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.DsnDefinition;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphCacheSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.DataSetSummary;
import com.midadex.lang.cobol.ScopedContent;
import com.midadex.lang.cobol.core.DataSetSummaryList;
import com.midadex.lang.cobol.core.ast.FileDescription;
import com.midadex.lang.jcl.ProcMap;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class LinkProgramsThruFilesImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		TraceLogger traceLogger = support.getTraceLogger(this);
		traceLogger.captureMethod();
		String fileName = support.getFileName();
		ScopedContent scModule = new ScopedContent(fileName);

		Graph graph = support.getGraphGroup();
		// The environment AST comes from the optional "source-ast" supplemental file when it
		// exists, otherwise from a new ASTDocument.
		ASTDocument astEnv = support.supplimentantalFileExists("source-ast") ? new ASTDocument(support.getSupplementalFileInputStream("source-ast")) : new ASTDocument();
		ASTDocument ast = new ASTDocument(support.getSource().getStream());

		ASTList initialList = ast.getElementList();
		DataDivisionModelList listModels = support.getOrCreateSupplementalJsonSource("source-json-1", DataDivisionModelList.class);
		FileDescription fd = support.getOrCreateSupplementalJsonSource("source-json-2", FileDescription.class);
		// The step map is read from the named JSON source "WGT2NWUR-WGT2NWUR"; its steps drive the
		// first linking pass.
		ProcMap mapProcDD = support.getOrCreateNamedSupplementalJsonSource("source-json-3", ProcMap.class, "WGT2NWUR-WGT2NWUR");
		// Sorted by key and filled only by the step loop below, for the assign-to pass that
		// follows.
		SortedMap<String, DsnDefinition> dsnMap = new TreeMap<String, DsnDefinition>();
		// Link DDs to program ACCESSES=>ASSEMBLY only
		for (String step : mapProcDD.getSteps()) {
			ScopedContent scStep = new ScopedContent(step);
			DSNMap stepInfo = mapProcDD.get(step);
			String program = stepInfo.getProgram();
			TreeMap<String, DsnDefinition> map = stepInfo.getDsnMap();
			for (String key : map.keySet()) {
				// Numeric DD keys are skipped, so they get no vertex, no program edge and no
				// dsnMap entry.
				if (StringUtils.isNumeric(key)) {
					continue;
				}
				// DD vertex names are scoped by step, so the same DD name in two steps gives two
				// separate ASSEMBLY vertices.
				Vertex vDDName = graph.findOrCreateVertex(OntClass.ASSEMBLY, scStep.getScopedName(key));
				// A step without a program still gets its DD and data set vertices, just no
				// ACCESSES edge.
				if (program != null) {
					Vertex vProgram = graph.findOrCreateVertex(OntClass.MODULE, scStep.getScopedName(program));
					vProgram.addEdge(OntProperty.ACCESSES, vDDName);
				}
				DsnDefinition dsn = map.get(key);
				String nameDataSet = dsn.getNameDataSet();
				if (nameDataSet != null) {
					Vertex vDsn = graph.findOrCreateVertex(OntClass.EXTERNALRESOURCE, nameDataSet);
					vDDName.addEdge(OntProperty.DEFINES_VARIABLE, vDsn);
					// Keyed by program and DD name, "program.DD", so the same DD of another
					// step's program keeps its own data set.
					dsnMap.put(program + "." + key, dsn);
				}
			}
		}

		// Link DDs to program
		// DEFINES=>EXT.RESOURCE(DATASET),
		// DEFINES=>VARIABLE(INTERNAL-ASSIGN_TO)-DEFINES=>VARIABLE(SELECT)
		astEnv.getDescendantsOrSelf("file-control").getDescendants("assign-to").getNext().process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				// The internal name keeps everything after its last dash as the DD name, e.g.
				// "UT-S-INFILE" gives "INFILE"; a name with no dash is used whole.
				String internalName = elem.getAttribute("text");
				String ddName;
				if (internalName.contains("-")) {
					ddName = StringUtils.substringAfterLast(internalName, "-");
				} else {
					ddName = internalName;
				}
				// When no dsnMap entry matches, dataSet stays null and only the SELECT to internal
				// name to DD chain is linked.
				DsnDefinition fileDef = dsnMap.get(scModule.getScopedName(ddName));
				String dataSet;
				if (fileDef != null) {
					dataSet = fileDef.getNameDataSet();
				} else {
					dataSet = null;
				}
				// The SELECT name is the identifier that follows the nearest preceding "select"
				// element of this assign-to.
				String select = elem.getPrevious("select").getNext("identifier").getAttribute("text");

				Vertex vDDName = graph.findOrCreateVertex(OntClass.EXTERNALRESOURCE, scModule.getScopedName(ddName));
				Vertex vInternalName = graph.findOrCreateVertex(OntClass.VARIABLE, scModule.getScopedName(internalName));
				Vertex vSelect = graph.findOrCreateVertex(OntClass.VARIABLE, scModule.getScopedName(select));
				if (dataSet != null) {
					Vertex vDataSet = graph.findOrCreateVertex(OntClass.EXTERNALRESOURCE, dataSet);
					vDDName.addEdge(OntProperty.DEFINES, vDataSet);
				}
				// These edges form the chain SELECT -DEFINES-> internal name -DEFINES-> DD
				// -DEFINES-> data set, which buildSummary later walks in reverse.
				vSelect.addEdge(OntProperty.DEFINES, vInternalName);
				vInternalName.addEdge(OntProperty.DEFINES, vDDName);
			}
		});

		// Link File to record
		// VARIABLE(RECORD)-USES=>VARIABLE(FILE)
		for (String record : fd.keySet()) {
			Vertex vRecord = graph.findOrCreateVertex(OntClass.VARIABLE, scModule.getScopedName(record));
			// Records with no FD name get their vertex but no USES edge.
			String dataSetName = fd.getFdNameFromRecord(record);
			if (dataSetName != null) {
				Vertex vFile = graph.findOrCreateVertex(OntClass.VARIABLE, scModule.getScopedName(dataSetName));
				vRecord.addEdge(OntProperty.USES, vFile);
			}

		}

		// Link Structure to file
		// TYPE(STRUCTURE)-READ=>VARIABLE(FILE)
		// TYPE(STRUCTURE)-CREATE=>VARIABLE(FILE)
		initialList.retainWithAttributesIgnoreCase("text", new String[] { "read", "write" })//
				.retain("executable-identifier") //
				.process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						final String name = elem.getAttribute("text");
						switch (name.toLowerCase()) {
						case "read":
							// The first identifier of each parameter child is collected, so READ
							// file-id INTO structure yields [file-id, structure].
							List<String> parmsRead = elem.getChildren("parameter")
									.getFirstChild("identifier")
									.getAttribute("text");
							// Exactly two parameters are needed; any other count is reported as an
							// error and links nothing.
							if (parmsRead.size() == 2) {
								// file-id
								String fileId = parmsRead.get(0);
								// structure name
								String structureName = parmsRead.get(1);
								Vertex vFile = graph.findOrCreateVertex(OntClass.VARIABLE, scModule.getScopedName(fileId));
								Vertex vStructure = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, scModule.getScopedName(structureName));
								vStructure.addEdge(OntProperty.READ, vFile);
								
							} else {
								CoreLogger.showError("Two Parameters Expected", elem);
							}
							break;

						case "write":

							List<String> parmsWrite = elem.getChildren("parameter")
									.getFirstChild("identifier")
									.getAttribute("text");
							if (parmsWrite.size() == 2) {
								// file-id
								String fileId = parmsWrite.get(0);
								// structure name
								String structureName = parmsWrite.get(1);
								Vertex vFile = graph.findOrCreateVertex(OntClass.VARIABLE, scModule.getScopedName(fileId));
								Vertex vStructure = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, scModule.getScopedName(structureName));
								// WRITE is recorded as a CREATE edge from the structure to the
								// file, mirroring READ above.
								vStructure.addEdge(OntProperty.CREATE, vFile);
								
							} else {
								CoreLogger.showError("Two Parameters Expected", elem);
							}
							break;

						}
					}

				});

		// write the linked graph
		PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-1");
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		// BASE_NAME view mode is used for every graphml written by this task.
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

		// summary outputs
		PrintWriter outGraphmlSummary = support.getSupplementalPrintWriter("target-graphml-2");
		PrintWriter outRdfSummary = support.getSupplementalPrintWriter("target-rdf-2");

		graph.toRDF(outRdf);

		// buildSummary must run after all linking above; generateExcel then sorts the same list by
		// step name in place.
		DataSetSummaryList listDss = buildSummary(graph);
		generateExcel(support, listDss, traceLogger);

		// define output summary
		Graph graphSummary = support.getLocalGraph("summary");

		// Entries run in step-name order here because generateExcel sorted the list first.
		for (DataSetSummary dss : listDss.getList()) {
			String dsn = dss.getDsn();
			String stepName = dss.getStepName();
			String program = dss.getProgram();
			// Entries with no CRUD value, such as a SORT DD other than SORTIN or SORTOUT, add
			// nothing to the summary graph.
			if (dss.getCrud() == null) {
				continue;
			}
			switch (dss.getCrud()) {
			
			case "read": {
				Vertex vDsn = graphSummary.findOrCreateVertex(OntClass.EXTERNALRESOURCE, dsn);
				// Step vertices are named "program.step", e.g. "PGMA.STEP1"; getModules and
				// insertStructure split that name on its first dot.
				Vertex vStep = graphSummary.findOrCreateVertex(OntClass.ASSEMBLY, program + "." + stepName );
				// Read is drawn data set to step and create step to data set, so edges follow the
				// data flow from one step to the next.
				vDsn.addEdge(OntProperty.READ, vStep);
			}
				break;

			case "create": {
				Vertex vDsn = graphSummary.findOrCreateVertex(OntClass.EXTERNALRESOURCE, dsn);
				Vertex vStep = graphSummary.findOrCreateVertex(OntClass.ASSEMBLY, program + "." + stepName);
				vStep.addEdge(OntProperty.CREATE, vDsn);
			}
				break;
			}
		}

		GraphmlUtils.buildGraphmlForwardFromGraph(graphSummary, outGraphmlSummary, filter);
		graphSummary.toRDF(outRdfSummary);

		String mustContainValue = support.getParameterValue("parameter-must-contain");
		final Set<String> mustContain = new HashSet<String>();
		// The parameter is a comma list split, trimmed and upper-cased, e.g. "pgma, pgmb" gives
		// {"PGMA", "PGMB"}; a value without a comma becomes a single entry.
		if (mustContainValue.contains(",")) {
			for (String item : mustContainValue.split(",")) {
				mustContain.add(item.trim().toUpperCase());
			}
		} else {
			mustContain.add(mustContainValue.trim().toUpperCase());
		}
		
		// The path walk changes graphSummary by folding SORT steps and inserting structures, which
		// is why the summary graph was written out first.
		walkAndIsolatePaths(graphSummary, support, mustContain, listDss);

		// The writers opened at the start stay open through the path walk and are closed only
		// here.
		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);
		support.flushAndClose(outGraphmlSummary);
		support.flushAndClose(outRdfSummary);
		support.flushAndClose(traceLogger);
		return new TaskStatus();
	}

	@SuppressWarnings("unchecked")
	private void walkAndIsolatePaths(Graph graphSummary, ITaskSupport support, Set<String> mustContain, DataSetSummaryList listDss) throws Exception {
		ContentContainer<Integer> ccCount = new ContentContainer<Integer>(0);
		for (Vertex v : graphSummary.getVertexList(OntClass.EXTERNALRESOURCE)) {
			if (!v.hasInverseEdge()) {
				walkAndIsolatePaths(v, support, ccCount, mustContain, listDss, new HashSet<Edge>(), new Stack<Vertex>(), graphSummary);
			}
		} 
	}
	
	@SuppressWarnings("unchecked")
	private void walkAndIsolatePaths(Vertex v, ITaskSupport support, ContentContainer<Integer> ccCount, Set<String> mustContain, DataSetSummaryList listDss, HashSet<Edge> visited, Stack<Vertex> stack, Graph graphSummary) throws Exception {
		// The stack holds the current path from the start vertex; it is pushed here and popped on
		// every return, so it always mirrors the recursion.
		stack.push(v);
		// Targets already on the current path are skipped, so a cycle in the summary graph ends.
		for (Edge e :  v.getForwardEdges()) {
			if (!stack.contains(e.getTargetVertex())) {
				walkAndIsolatePaths(e.getTargetVertex(), support, ccCount, mustContain, listDss, visited, stack, graphSummary);
			}
		}
		// The test runs after the children return, so the deepest paths are checked first and each
		// shorter prefix is checked while unwinding.
		Set<String> modules = getModules(stack);
		modules.retainAll(mustContain);
		
		// Every required name must appear among the path's program names; e.g. required {PGMA,
		// PGMB} and modules {PGMA, PGMB, SORT} retain to size 2, which matches. A count of zero
		// lets only the first match through, named "Path_1".
		if (mustContain.size() == modules.size() && ccCount.getCount() == 0) {
			ccCount.increment();
			int count = ccCount.getCount();
			String name = "Path_" + count;
			PrintWriter outGraphmlSingle = support.getNamedSupplementalPrintWriter("target-graphml-3", name);
			PrintWriter outRdfSingle = support.getNamedSupplementalPrintWriter("target-rdf-3", name);

			PrintWriter  outGraphmlSinglePrograms = support.getNamedSupplementalPrintWriter("target-graphml-4", name);
			PrintWriter outRdfSinglePrograms = support.getNamedSupplementalPrintWriter("target-rdf-4", name);

		
			PrintWriter  outGraphmlSingleProgramDetails = support.getNamedSupplementalPrintWriter("target-graphml-5", name);
			PrintWriter outRdfSingleProgramDetails = support.getNamedSupplementalPrintWriter("target-rdf-5", name);
			
			PrintWriter  outGraphmlSingleStructure = support.getNamedSupplementalPrintWriter("target-graphml-6", name);
			PrintWriter outRdfSingleStructure = support.getNamedSupplementalPrintWriter("target-rdf-6", name);

			PrintWriter  outGraphmlSummaryExtended = support.getNamedSupplementalPrintWriter("target-graphml-7", name);
			PrintWriter outRdfSummaryExtended = support.getNamedSupplementalPrintWriter("target-rdf-7", name);
			// create subgraph 
			Graph graph = support.getLocalGraph("path");
			for (Vertex vPath : stack) {
				graph.findOrCreateVertex(vPath);
			}
			for (Vertex vPath : stack) {
				Vertex vSource = graph.findVertex(vPath);
				for (Edge e : vPath.getForwardEdges()) {
					Vertex targetVertex = e.getTargetVertex();
					if (stack.contains(targetVertex)) {
						Vertex vTarget = graph.findVertex(targetVertex);
						vSource.addEdge(e.getEdgeType(), vTarget);
					}
				}
			}
			GraphFilter filter = new GraphFilterDefault();
			filter.setViewMode(ViewMode.BASE_NAME);
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphmlSingle, filter);
			graph.toRDF(outRdfSingle);

			// From here the same path graph is changed step by step: SORT steps folded, then
			// structures inserted, then data set vertices collapsed. Each stage is written before
			// the next one runs.
			collapseSort(graph);
			// output the path with SORT steps folded away
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphmlSinglePrograms, filter);
			graph.toRDF(outRdfSinglePrograms);
			
			
			// Data set READ step edges and step CREATE data set edges are both routed through
			// structure vertices.
			insertStructure(listDss, graph, support, OntClass.EXTERNALRESOURCE, OntProperty.READ);
			insertStructure(listDss, graph, support, OntClass.ASSEMBLY, OntProperty.CREATE);
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphmlSingleProgramDetails, filter);
			graph.toRDF(outRdfSingleProgramDetails);

			graph.collapseVertices(OntClass.EXTERNALRESOURCE);
			GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphmlSingleStructure, filter);
			graph.toRDF(outRdfSingleStructure);
			
			// The full summary graph gets the same folding and structure insertion, so it is
			// changed in place once the path is found.
			collapseSort(graphSummary);
			// create a summary report
			insertStructure(listDss, graphSummary, support, OntClass.EXTERNALRESOURCE, OntProperty.READ);
			insertStructure(listDss, graphSummary, support, OntClass.ASSEMBLY, OntProperty.CREATE);
			graphSummary.collapseVertices(OntClass.EXTERNALRESOURCE);
			GraphmlUtils.buildGraphmlForwardFromGraph(graphSummary, outGraphmlSummaryExtended, filter);
			graphSummary.toRDF(outRdfSummaryExtended);
			
			support.flushAndClose(outGraphmlSingle);
			support.flushAndClose(outRdfSingle);
			support.flushAndClose(outGraphmlSinglePrograms);
			support.flushAndClose(outRdfSinglePrograms);
			support.flushAndClose(outGraphmlSingleProgramDetails);
			support.flushAndClose(outRdfSingleProgramDetails);
			support.flushAndClose(outGraphmlSingleStructure);
			support.flushAndClose(outRdfSingleStructure);
			support.flushAndClose(outGraphmlSummaryExtended);
			support.flushAndClose(outRdfSummaryExtended);
		}
		stack.pop();
		
	}

	// replace SORT steps by direct edges from their inputs to their outputs
	private void collapseSort(Graph graph) {
		for (Vertex vFinal : graph.getVertexList(OntClass.ASSEMBLY)) {
			// Only step vertices whose name starts with "SORT." are folded; these are the
			// "program.step" names that the summary graph gives SORT program steps.
			if (vFinal.getBaseName().startsWith("SORT.")) {
				for (Edge eInverse : vFinal.getInverseEdges()) {
					// Each incoming neighbour is joined to every outgoing neighbour. The inverse
					// edge's type is flipped back so the new edge keeps the property the source
					// used toward the SORT step.
					Vertex vSource = eInverse.getTargetVertex();
					for (Edge eForward : vFinal.getForwardEdges()) {
						Vertex vTarget = eForward.getTargetVertex();
						OntProperty prop = eInverse.getEdgeType().getInverse();
						vSource.addEdge(prop, vTarget);
					}
				}
				// The SORT vertex is deactivated, not removed, after its neighbours are joined.
				vFinal.deactivate();
			}
		}
	}

	private void insertStructure(DataSetSummaryList listDss, Graph graph, ITaskSupport support, OntClass occSource, OntProperty propSource) throws Exception {
		// The caller picks the direction: data set READ step or step CREATE data set.
		for (Vertex vSource : graph.getVertexList(occSource)) {
			for (Edge e : vSource.getEdgeList(propSource)) {
				Vertex vTarget = e.getTargetVertex();
				String fileName; String assemblyName;
				// Edge direction decides which end is the file and which is the "program.step"
				// vertex; e.g. "PGMA.STEP1" READ by data set "X" gives program "PGMA", step
				// "STEP1", file "X".
				if (occSource == OntClass.ASSEMBLY) {
					fileName = vTarget.getBaseName();
					assemblyName = vSource.getBaseName();
				} else {
					assemblyName = vTarget.getBaseName();
					fileName = vSource.getBaseName();
				}
				String program = StringUtils.substringBefore(assemblyName, ".");
				String step = StringUtils.substringAfter(assemblyName, ".");
				// A summary entry missing, or one without a structure, is logged and that edge is
				// left as it was.
				DataSetSummary dss = listDss.findByProgramStepFile(program, step, fileName);
				if (dss == null) {
					CoreLogger.showError("Unable to find DSS Entry ", program + " : " + step + " : " + fileName);
				} else {
					String structure = dss.getStructure();
					if (structure == null) {
						CoreLogger.showError("Unable to find DSS Structure ", program + " : " + step + " : " + fileName);
					} else {
						// The program's variable graph is loaded from the "source-rdf" source
						// through the shared graph cache.
						Graph graphVariables = GraphCacheSingleton.getInstance().loadGraph(support, "source-rdf", program);
						// patch special cases to find direct connection
						switch(structure) {
						case "CLIENT-FILE-IN":
							structure = "WS-CLIENT-RECORD";
							break;
						case "STANDARD-CLIENT-FILE":
							structure = "WGTFMTRD-UPDATE-RECORD";
							break;
						case "CLIENT-RECORD-RESORT-OUT":
							structure = "WS-CLIENT-RECORD";
							break;
						case "STANDARD-OUTPUT-RECORD":
							structure = "WGTBRUP-UPDT-REC";
							break;
						case "STD-UPDT-IN-FILE":
							structure = "WGTBRUP-UPDT-REC";
							break;
						case "STD-UPDT-OUT-RECORD":
							structure = "WGTBRUP-UPDT-REC";
							break;
						case "STD-UPDT-IN-RECORD":
							structure = "WGTBRUP-UPDT-REC";
							break;
						}
						OntProperty prop = e.getEdgeType();
						capturePossibleStructures(graphVariables, structure);
						// Structure vertices are named "program.step.structure", so the same
						// structure in two steps gives separate vertices.
						Vertex vStructure = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, program + "." + step + "." + structure );
						// The edge is rerouted: source to structure with the original property,
						// structure to target with the same property, then the direct edge is
						// removed.
						vSource.addEdge(e.getEdgeType(), vStructure);
						// add structure as consumer
						vStructure.addEdge(prop, vTarget);
						// remove base connector as file is not directly connected
						vSource.deleteEdgeAndInverse(e);
					}
				}
				
			}
		}
		
	}
	
	// given structure, examine uses
	
	private Set<String> capturePossibleStructures(Graph graphVariableTrace, String structure)  {
		// Collects the given variable and every vertex reachable from it along USES edges, by base
		// name.
		Set<String> targetSet = new HashSet<String>();
		// A structure with no VARIABLE vertex in the trace graph yields an empty set, as the walk
		// below ignores null.
		Vertex vVariable = graphVariableTrace.findVertex(OntClass.VARIABLE, structure);
		walkAndCaptureStructures(vVariable, targetSet, new HashSet<Edge>());
		return targetSet;
	}

	private void walkAndCaptureStructures(Vertex v, Set<String> targetSet, HashSet<Edge> visited) {
		if (v != null) {
			targetSet.add(v.getBaseName());
			for (Edge e : v.getEdgeList(OntProperty.USES)) {
				// Each USES edge is followed once at most, so cycles in the variable graph end.
				if (!visited.contains(e)) {
					visited.add(e);
					walkAndCaptureStructures(e.getTargetVertex(), targetSet, visited);
				}
			}
		}
	}

	/**
	 * Returns the program part of each step vertex name, e.g. "PGMA.STEP1" gives "PGMA". Names
	 * starting with a dot give an empty part, which is left out.
	 */
	private Set<String> getModules(Stack<Vertex> stack) {
		Set<String> result = new HashSet<String>();
		for (Vertex v : stack) {
			if (v.getType() == OntClass.ASSEMBLY) {
				String name = StringUtils.substringBefore(v.getBaseName(), ".");
				if (!name.isEmpty()) {
					result.add(name);
				}
			}
		}
		return result;
	}

	private void generateExcel(ITaskSupport support, DataSetSummaryList listDss, TraceLogger traceLogger) throws IOException {
		traceLogger.captureMethod();
		// Sorts the shared list in place by step name, so the JSON, spreadsheet rows and later
		// summary graph all use this order.
		Collections.sort(listDss.getList(), new Comparator<DataSetSummary>() {

			@Override
			public int compare(DataSetSummary o1, DataSetSummary o2) {
				return o1.getStepName().compareTo(o2.getStepName());
			}
		});
		PrintWriter outJson = support.getSupplementalPrintWriter("target-json");
		outJson.print(GsonHelper.toJsonFormatted(listDss));
		support.flushAndClose(outJson);

		// The first row holds nine column titles, and each summary entry adds one row with its
		// values in the same order.
		XlsxContent csvContent = new XlsxContent();
		XlsxContentRow title = csvContent.addRow();
		title.add("Data Set Name");
		title.add("Job Step");
		title.add("DD Name");
		title.add("Program");
		title.add("Internal Name");
		title.add("Select Name");
		title.add("Record Name");
		title.add("Structure Name");
		title.add("CRUD");
		for (DataSetSummary dss : listDss.getList()) {
			XlsxContentRow row = csvContent.addRow();
			row.add(dss.getDsn());
			row.add(dss.getStepName());
			row.add(dss.getDdName());
			row.add(dss.getProgram());
			row.add(dss.getInternal());
			row.add(dss.getSelect());
			row.add(dss.getRecord());
			row.add(dss.getStructure());
			row.add(dss.getCrud());
		}
		String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");
		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		// The rows are written as one sheet titled "Data Set Summary" at the canonical path of the
		// "target-xlsx" output.
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Data Set Summary"));
	}

	// one summary entry per data set, step and program found in the linked graph
	private DataSetSummaryList buildSummary(Graph graph) {
		// Walks from each data set back to its step DD and program, then through the program's DD,
		// internal name, SELECT and record to the structure that reads or creates it.
		DataSetSummaryList listDss = new DataSetSummaryList();
		for (Vertex v : graph.getVertexList(OntClass.EXTERNALRESOURCE)) {
			for (Edge eStep : v.getEdgeList(OntProperty.VARIABLE_DEFINED_BY)) {
				Vertex vStep = eStep.getTargetVertex();
				String dsn = v.getBaseName();
				String stepDD = vStep.getBaseName();
				// The step DD vertex name splits on its first dot, e.g. "STEP1.INFILE" gives step
				// "STEP1" and DD "INFILE".
				String stepName = StringUtils.substringBefore(stepDD, ".");
				String ddName = StringUtils.substringAfter(stepDD, ".");
				for (Edge eModule : vStep.getEdges(OntProperty.ACCESSED_BY, OntClass.MODULE)) {
					// The program is the part after the last dot of the module vertex name.
					String program = StringUtils.substringAfterLast(eModule.getTargetBaseName(), ".");
					// The program's DD vertex is looked up as "program.DD"; when it is absent the
					// entry is built from the step data only.
					Vertex vDDName = graph.findVertex(OntClass.EXTERNALRESOURCE, program + "." + ddName);
					if (vDDName != null) {

						for (Edge eInternal : vDDName.getEdges(OntProperty.DEFINED_BY, OntClass.VARIABLE)) {

							Vertex vInternal = eInternal.getTargetVertex();
							String internal = StringUtils.substringAfterLast(vInternal.getBaseName(), ".");
							for (Edge eSelect : vInternal.getEdges(OntProperty.DEFINED_BY, OntClass.VARIABLE)) {
								Vertex vSelect = eSelect.getTargetVertex();
								String select = StringUtils.substringAfterLast(vSelect.getBaseName(), ".");
								// Names of all records used by the SELECT are joined into one
								// string without a separator.
								StringBuffer record = new StringBuffer();
								DataSetSummary dss = new DataSetSummary();
								// The entry is added before its fields are set, so even a SELECT
								// with no structure yields an entry, with null structure and CRUD.
								listDss.add(dss);

								for (Edge eRecord : vSelect.getEdges(OntProperty.USED_BY, OntClass.VARIABLE)) {
									Vertex vRecord = eRecord.getTargetVertex();
									record.append(StringUtils.substringAfterLast(vRecord.getBaseName(), "."));
									for (Edge eStructure : vRecord.getEdgeList(new OntProperty[] { OntProperty.READ_BY, OntProperty.CREATED_BY })) {
										Vertex vStructure = eStructure.getTargetVertex();
										String structure = StringUtils.substringAfterLast(vStructure.getBaseName(), ".");

										dss.setStructure(structure);
										// The CRUD value is the name of the inverse of the
										// structure edge type; when several edges exist, the last
										// one seen wins.
										dss.setCrud(eStructure.getEdgeType().getInverse().getName());
									}
								}
								dss.setDsn(dsn);
								dss.setStepName(stepName);
								dss.setDdName(ddName);
								dss.setProgram(program);
								dss.setInternal(internal);
								dss.setSelect(select);
								dss.setRecord(record.toString());
								// A structure linked directly to the SELECT is applied after the
								// record pass, so it overrides any structure found through a
								// record.
								for (Edge eStructure : vSelect.getEdgeList(new OntProperty[] { OntProperty.READ_BY, OntProperty.CREATED_BY })) {
									Vertex vStructure = eStructure.getTargetVertex();
									String structure = StringUtils.substringAfterLast(vStructure.getBaseName(), ".");

									dss.setStructure(structure);
									dss.setCrud(eStructure.getEdgeType().getInverse().getName());
								}

							}
						}
					} else {
						// most likely this is a sort module
						DataSetSummary dss = new DataSetSummary();
						listDss.add(dss);
						dss.setDsn(dsn);
						dss.setStepName(stepName);
						dss.setDdName(ddName);
						dss.setProgram(program);
						// Only a program named "sort", in any case, gets a CRUD value: SORTIN
						// reads and SORTOUT creates; other DDs keep it null.
						if (program.equalsIgnoreCase("sort")) {
							// read from SORTIN, create SORTOUT

							if (ddName.equals("SORTIN")) {
								dss.setCrud("read");
							} else if (ddName.equals("SORTOUT")) {
								dss.setCrud("create");
							}
						}

					}
				}
			}
		}
		return listDss;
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
