/*
 * Merges a JCL job with the procedures its steps call, then builds call, IMS and integrated graphs
 * of jobs, steps, programs and datasets. execute walks the job steps in order. For each PROC it
 * overlays the job attributes on every proc step, substitutes symbolic variables into the proc
 * AST, and records each step's program and DD datasets in one ProcMap shared by all steps.
 * captureDataLifeCycle and findSide then find the file that the field named by the outcome
 * parameter is read from or written to. The do-while loop follows that written dataset into later
 * consumers. Graphs, JSON, serialized ASTs and a CSV of file accesses are written out.
 */
package com.midadex.lang.jcl.task.impl;

import com.midadex.common.file.ExecStructure;
import com.midadex.common.file.FileAccess;
import com.midadex.common.file.FileConnect;
import com.midadex.common.mainframe.DDMap;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.StringMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DSNMap;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelFilter;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.DsnDefinition;
import com.midadex.framework.data.SearchDescriptor;
import com.midadex.framework.enumeration.AccessDefinition;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.jcl.JCLUtils;
import com.midadex.lang.jcl.MapErrorFiledCandidates;
import com.midadex.lang.jcl.MapExecStructure;
import com.midadex.lang.jcl.ProcMap;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no instance state; every field is a static constant, so all data shared between methods
 * travels as arguments or through the support object and singletons.
 */
public class MergeJclAndProcImpl implements IStandaloneTask,CobolConstants {

	/**
	 * Literals compared case-sensitively with JCL keywords, DD names and attribute keys; _SORTIN_
	 * and _SORTOUT_ name the DDs that addToGraph and the lifecycle loop treat as a sort's input
	 * and output.
	 */
	private static final String _IMMBTPL = "IMMBTPL";
	private static final String _DFSRRC00 = "DFSRRC00";
	private static final String _PARM = "PARM";
	private static final String _IMS = "IMS";
	private static final String IMS = "ims";
	private static final String _SORTIN_ = "SORTIN";
	private static final String _SORTOUT_ = "SORTOUT";
	private static final String _DEL_ = "DEL";
	private static final String _DELETE_ = "DELETE";
	private static final String _MOD_ = "MOD";
	private static final String _OLD_ = "OLD";
	private static final String _SHR_ = "SHR";
	private static final String _DISP_ = "DISP";
	private static final String _DSN_ = "DSN";
	private static final String _PGM_ = "PGM";

	/**
	 * Order matters: the lifecycle trace near the end reads the ProcMap that the step loop fills,
	 * and graphIntegrated receives the call graph only once that graph is complete.
	 */
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		
		// Fetched from the singleton, so each run's call graph is imported into the same shared
		// integrated graph.
		Graph graphIntegrated = GraphSingleton.getInstance().getGraph("merge",support);
		
		MapErrorFiledCandidates mapErrorFiledCandidates = MapErrorFiledCandidates.getInstance();
		
		// The outcome has the form container/anchor, and only the text after the last dot of each
		// part is kept: 'X.Y.PGMA/R.S.FLD' gives module PGMA and identifier FLD. With no slash the
		// anchor is empty, and with no dot the module or identifier is empty.
		String outcome = support.getParameterValue("parameter-outcome");
		
		String outcomeContainer = StringUtils.substringBefore(outcome, "/");
		String outcomeAnchor = StringUtils.substringAfter(outcome, "/");
		String outcomeModule = StringUtils.substringAfterLast(outcomeContainer, ".");
		String outcomeIdentifier = StringUtils.substringAfterLast(outcomeAnchor, ".");
		
		MapExecStructure mapExecStructure = support.getOrCreateSupplementalJsonSource("source-path",MapExecStructure.class);
		Set<String> procSet = mapExecStructure.getProcNames();
		
		String fileName = support.getFileName();
	
		// call receives job, step, program and dataset vertices, and ims receives IMS links.
		// call-parameter-list is only written out below and is not changed here.
		Graph graph = support.getLocalNamedGraph("call", fileName);
		Graph graphIMS = support.getLocalNamedGraph("ims", fileName);
		Graph graphReduced = support.getLocalNamedGraph("call-parameter-list", fileName);
		
		Vertex vJcl = graph.findOrCreateVertex(OntClass.ASSEMBLY,fileName);
		
		// Datasets whose SORTIN hand-off has already been followed, so the lifecycle loop cannot
		// take the same sort twice.
		Set<String> processdDsn = new HashSet<String>();
		
		Map<String,Set<String>> mapErrorDDName = getMapErrorFiles(support);
		
		// Only one ProcMap is made and every JCL step shares it, so entries from earlier steps
		// stay and each step's JSON output holds all steps captured so far.
		List<ProcMap> listProcMap = new ArrayList<ProcMap>();
		
		ProcMap mapProcDD = new ProcMap();
		listProcMap.add(mapProcDD);
		
		Vertex vJclStepPrev = null;
		
		// Steps are chained with NEXT_IN_SEQUENCE in the key order of mapExecStructure, and the
		// first step is linked from the job vertex.
		for (String stepJCL : mapExecStructure.keySet()) {

			Vertex vJclStep = graph.findOrCreateVertex(OntClass.STEP,fileName+"."+stepJCL);
			
			if (vJclStepPrev != null) {
				vJclStepPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, vJclStep);
			} else {
				vJcl.addEdge(OntProperty.NEXT_IN_SEQUENCE, vJclStep);
			}
			vJclStepPrev = vJclStep;
			
			ExecStructure esJob = mapExecStructure.get(stepJCL);
			
			// A target named directly on the EXEC wins over a PROC attribute. A blank result means
			// the step is not expanded.
			String procName;
			if (!esJob.getNameTarget().isEmpty()) {
				procName = esJob.getNameTarget();
			} else {
				procName = esJob.getAttributes().getOrDefault("PROC", "");
			}

			// For example STEP1 running MYPROC gives 'STEP1-MYPROC'. This value names the per-step
			// output files and prefixes the process vertices, and becomes 'STEP1-' when there is
			// no procedure.
			String caseName = stepJCL+"-"+procName;
			
			if (!procName.trim().isEmpty()) {

				final SortedMap<String, String> attrsJob = esJob.getAttributes();
	
				final MapExecStructure esProcMap = support.getOrCreateNamedSupplementalJsonSource("source-json-1", MapExecStructure.class,procName);
	
				try {
	
					final ASTDocument astProc = new ASTDocument(support.getNamedSupplementalSource("source-ast-1",procName));
					final ASTList initialList = astProc.getElementList();
	
					// Must run before the step loop, which reads each step's program and DDs back
					// out of mapProcDD.
					captureAttrubutes(initialList, mapProcDD);
					
					Vertex vPrevStep = null;
					
					for (String stepName : esProcMap.keySet()) {
	
						final ExecStructure esProc = esProcMap.get(stepName);
	
						// A copy of the proc step's defaults; job attributes are written over it,
						// so a value coded on the job overrides the proc default with the same
						// key.
						final SortedMap<String, String> attrsProc = new TreeMap<String, String>(esProcMap.get(stepName).getAttributes());
	
						for (String key : attrsJob.keySet()) {
							attrsProc.put(key, attrsJob.get(key));
						}
	
						// Works on the same AST for every proc step; elements renamed to
						// identifier are not picked up again, so the first step that supplies a
						// value fixes it.
						resolveVariables(support, initialList, attrsProc);
	
						mapProcDD.addProcContent(stepName, esProc);
	
						DSNMap stp = mapProcDD.get(stepName);
						
						Vertex vStep = graph.findOrCreateVertex(OntClass.PROCESS, caseName+"."+stepName);
						
						if (vPrevStep != null) {
							vPrevStep.addEdge(OntProperty.NEXT_IN_SEQUENCE, vStep);
						} else {
							vJclStep.addEdge(OntProperty.NEXT_IN_SEQUENCE, vStep);
						}
						
						vPrevStep = vStep;
						
						String programName = stp.getProgram();
						
						// vModule stays null when no program was captured; addToGraph then still
						// creates dataset vertices but adds no edges.
						Vertex vModule = null;
						if (programName != null) {
							// Keyed by case and step, so the same program run in two steps gets
							// two separate module vertices.
							vModule = graph.findOrCreateVertex(OntClass.MODULE, caseName+"."+stepName+"."+programName);
							vStep.addEdge(OntProperty.CALLS, vModule);
						} else {
							CoreLogger.showWarning("Cannot resolve Program Name from step", caseName);
						}
						
						DDMap ddMapping = null;
						StringMap ioControlType = null;
	
						String program = stp.getProgram();
						
						// DD and I/O-control mappings are used only when both files exist for the
						// program; a size difference is logged but the mappings are still used.
						if (program != null && support.namedSupplimentantalFileExists("source-json-2", program) && 
								support.namedSupplimentantalFileExists("source-json-3", program) ) {
							
							ddMapping = support.getOrCreateNamedSupplementalJsonSource("source-json-2", DDMap.class, program);
							ioControlType = support.getOrCreateNamedSupplementalJsonSource("source-json-3", StringMap.class, program);
	
							if (ddMapping != null && ioControlType != null) {
								int sizeDD = ddMapping.size();
								int sizeIO = ioControlType.size();
								if (sizeDD != sizeIO) {
									CoreLogger.showError("DDMapping/Io Control mismatch (" + sizeDD + "/" + sizeIO + ")", program);
								}
							}
						}
						
						TreeMap<String, DsnDefinition> dsnMap = stp.getDsnMap();
						// Numeric keys are skipped. With a DD mapping, only DDs the program
						// declares are graphed; with no mapping, every DD is.
						for (String dsn : dsnMap.keySet()) {

							if (StringUtils.isNumeric(dsn)) { continue; }
							
							if (ddMapping != null && ddMapping.containsKey(dsn)) {
								addToGraph(graph, vModule, dsnMap, ddMapping, ioControlType, dsn);
							} else if (ddMapping == null) {
								addToGraph(graph, vModule, dsnMap, ddMapping, ioControlType, dsn);
							}

						}
						
						// Written after each proc step, so it carries the substitutions made up to
						// that step.
						PrintWriter outAst = support.getNamedSupplementalPrintWriter("target-ast", caseName);
						outAst.print(astProc.serialize(true));
						support.flushAndClose(outAst);
						
					}
				
				} catch (Exception e) {
					CoreLogger.showError("Unable to load PROC File ", procName);
				}

			}

			PrintWriter outJson = support.getNamedSupplementalPrintWriter("target-json-1", caseName);
			
			// Walks every captured step, not only this JCL step's, adding IMS links and replacing
			// region-controller programs.
			for (String step : mapProcDD.keySet()) {
				
				DSNMap map = mapProcDD.get(step);
				String pgm = map.getProgram();
				
				if (pgm != null) {
					
					TreeMap<String, DsnDefinition> dsnMap = map.getDsnMap();
					
					for (String key : dsnMap.keySet()) {
						
						DsnDefinition item = dsnMap.get(key);
						String dsn = item.getNameDataSet();
						
						if (dsn != null) {
							
							// The item after IMMBTPL is taken as the module: 'A,IMMBTPL,PGMB'
							// links PGMB to '<pgm>.IMMBTPL'. An IMMBTPL with nothing after it is
							// ignored.
							List<String> items = Arrays.asList(dsn.split(","));
						
							if (items.contains(_IMMBTPL)) {
								int index = items.indexOf(_IMMBTPL)+1;
								if (index < items.size()) {
									String dbProgram = items.get(index);
									Vertex vJob = graphIMS.findOrCreateVertex(OntClass.ASSEMBLY,fileName);
									Vertex vStep = graphIMS.findOrCreateVertex(OntClass.STEP,fileName+"."+step);
									Vertex vModule = graphIMS.findOrCreateVertex(OntClass.MODULE,dbProgram);
									Vertex vPlanName = graphIMS.findOrCreateVertex(OntClass.COMPOUNDTYPE, pgm+".IMMBTPL");
		
									vJob.addEdge(OntProperty.CONTAINS, vStep);
									vStep.addEdge(OntProperty.EXECUTES, vModule);
									vModule.addEdge(OntProperty.ACCESSES, vPlanName);
								}
							}
							
						}
						
					}
					
					// A DD named exactly IMS gives READ for read access and CREATE for any other
					// access, including none. Step vertices in graphIMS are keyed by file name and
					// step, not by caseName.
					DsnDefinition ims = dsnMap.get(_IMS);
					if (ims != null) {
						Vertex vJob = graphIMS.findOrCreateVertex(OntClass.ASSEMBLY,fileName);
						Vertex vStep = graphIMS.findOrCreateVertex(OntClass.STEP,fileName+"."+step);
						Vertex vModule = graphIMS.findOrCreateVertex(OntClass.MODULE,pgm);
						Vertex vIMS = graphIMS.findOrCreateVertex(OntClass.COMPOUNDTYPE, pgm+".IMS");
						
						vJob.addEdge(OntProperty.CONTAINS, vStep);
						vStep.addEdge(OntProperty.EXECUTES, vModule);
						
						if (ims.getAccess() == AccessDefinition.READ) {
							vModule.addEdge(OntProperty.READ, vIMS);
						} else {
							vModule.addEdge(OntProperty.CREATE, vIMS);
						}
					}
					
					// The program is replaced by the third comma field of the first proc content's
					// PARM after quotes are removed, so PARM='A,B,C' gives C. The IMS vertices
					// above were already made under DFSRRC00, and later JCL steps see the new name
					// because mapProcDD is shared.
					if (pgm.equals(_DFSRRC00)) {
						
						List<ExecStructure> pc = map.getProcContent();
						if (!pc.isEmpty()) {
							ExecStructure es = pc.get(0);
							String parm = es.getAttributes().get(_PARM);
							String[] items = StringUtilities.removeSingleQuotes(parm).split(",");
							if (items.length > 2) {
								String program = items[2];
								if (!program.isEmpty()) {
									map.setProgram(program);
								} else {
									CoreLogger.showError("Third Parameter Expected", parm);
								}
							} else {
								CoreLogger.showError("Third Parameter Expected", parm);
							}
						}
						
					}
					
				}
				
			}
			
			outJson.print(GsonHelper.toJsonFormatted(mapProcDD));
			support.flushAndClose(outJson);
			
		}
		
		// listProcMap holds only mapProcDD, so the break ends the search: dsnMap ends on the first
		// step running outcomeModule, on the last step when none does, or null when no step was
		// captured.
		DSNMap dsnMap = null;
		for (ProcMap procMap : listProcMap) {
			for(String step : procMap.keySet()) {
				dsnMap = procMap.get(step);
				
				if (dsnMap.getProgram() != null && dsnMap.getProgram().equals(outcomeModule)) { break; }
			}
		}
		
		List<FileAccess> listFileAccess = new ArrayList<FileAccess>();
		
		// Only the SORT branch sets this to true, so the trace goes on past a sort and stops after
		// any other program.
		ContentContainer<Boolean> ccFurtherProcessing = new ContentContainer<Boolean>(false);
		
		// outcomeModule is also passed as currentModule, so the first trace looks at the module
		// named by the outcome parameter.
		FileAccess fileAccess = captureDataLifeCycle(support, outcome, outcomeModule, outcomeIdentifier, mapExecStructure, procSet, listProcMap, outcomeModule,mapErrorDDName,dsnMap,mapErrorFiledCandidates);
		
		listFileAccess.add(fileAccess);
		
		do {

			ccFurtherProcessing.setValue(false);
			
			// Each pass follows the dataset last written. Any step whose program differs from the
			// writer's and has a DD on that exact dataset name is treated as a consumer.
			if (fileAccess.getWrite() != null) {
				
				String dsn = fileAccess.getWrite().getFileName();
				
				for (ProcMap procMap : listProcMap) {

					for (String step : procMap.keySet()) {

						dsnMap = procMap.get(step);
						
						String program = dsnMap.getProgram();
						
						if (program != null && fileAccess.getProgram() != null && !fileAccess.getProgram().equals(program)) {
						
							for (String ddName : dsnMap.getDsnMap().keySet()) {
							
									DsnDefinition details = dsnMap.getDsnMap().get(ddName);
									String nameDataSet = details.getNameDataSet();
									
									if (nameDataSet != null && nameDataSet.equals(dsn)) {
										
										switch (program.toLowerCase()) {
											case "sort":
												// Only a SORTIN not yet processed continues the
												// trace. The new entry copies the previous write's
												// offset and length to both sides. Any other DD of
												// the sort that matches the dataset logs the SORTOUT
												// error instead.
												if (ddName.equalsIgnoreCase(_SORTIN_) && !processdDsn.contains(dsn)) {
													
													processdDsn.add(dsn);
													
													ccFurtherProcessing.setValue(true);
													
													DsnDefinition dsnOut = dsnMap.getDsnMap().get(_SORTOUT_);
													
													// If SORTOUT is missing, the flag is still true but
													// fileAccess is unchanged, and the dataset is now in
													// processdDsn, so the next pass cannot take this
													// branch again.
													if (dsnOut != null) {
														
														fileAccess = new FileAccess();
														listFileAccess.add(fileAccess);
														
														FileConnect read = new FileConnect();
														read.setFileName(dsn);
														
														FileConnect write = new FileConnect();
														write.setFileName(dsnOut.getNameDataSet());
														
														
														fileAccess.setRead(read);
														fileAccess.setWrite(write);
														
														fileAccess.setProgram("sort".toUpperCase());
				
														int size = listFileAccess.size();
														FileAccess prevAccess = listFileAccess.get(size-2);
				
														Integer offset = prevAccess.getWrite().getOffset();
														Integer length = prevAccess.getWrite().getLength();
														read.setOffset(offset);
														write.setOffset(offset);
														read.setLength(length);
														write.setLength(length);
														
													}
												} else {
													CoreLogger.showError("Cannot find SORTOUT",dsn);
												}
												break;
											default:
				
												// Clearing the flag here also cancels a true set by
												// a SORT match earlier in the same pass.
												ccFurtherProcessing.setValue(false);
												
												// A new fileAccess is added here and only
												// filled in below. A fresh, empty FileAccess then
												// replaces it, so later iterations append a new
												// object.
												fileAccess = new FileAccess();
												listFileAccess.add(fileAccess);
												
												FileConnect read = new FileConnect();
												read.setFileName(dsn);
												
												// target is the name the consuming program links to
												// this DD, used below to find its READ and FD.
												DDMap ddMapping = support.getOrCreateNamedSupplementalJsonSource("source-json-2", DDMap.class, program);
												String target = ddMapping.getValue(ddName);
				
												ASTDocument astModule = new ASTDocument(support.getNamedSupplementalFileInputStream("source-ast-2",program));
												ASTDocument astModuleDD = new ASTDocument(support.getNamedSupplementalFileInputStream("source-ast-3",program));
												
												ASTList initialListModule = astModule.getElementList();
												ASTList initialListModuleDD = astModuleDD.getElementList();
				
												DataDivisionModelList listModels = support.getOrCreateNamedSupplementalJsonSource(
														"source-json-4",
														DataDivisionModelList.class,
														program);
												
												getErrorVariables(mapErrorDDName, dsnMap, program, ddMapping, initialListModule, initialListModuleDD, listModels, mapErrorFiledCandidates);
				
												// Takes the first READ statement that names target,
												// and the last identifier under the FD declaring
												// target; both must exist before the move is
												// searched.
												ASTElement readStatemnt = 
												initialListModule
												.retainWithAttributes("text",target)	
												.retain(new String[] {"identifier"})
												.getFirstAncestor(new String[] {"executable-identifier"})
												.retainWithAttributesIgnoreCase("text", "read")
												.getFirstElement();
				
												ASTElement fdStatemnt = initialListModuleDD.retainWithAttributes("text", target)
												.retain(new String[] {"identifier"})
												.getFirstAncestor(new String[] {"fd"})
												.getLastChild(new String[] {"identifier"})
												.getFirstElement();
				
												if (readStatemnt !=null && fdStatemnt != null) {
				
													Set<String> variableCandidates = fdStatemnt.getAttributeList("text");
				
													// The first assignment whose right side uses one of
													// the FD's names gives, from its left side, the
													// working structure the record is moved into.
													ASTElement moveStatemnt = 
													initialListModule.retainWithAttributes("text",variableCandidates)
													.retain(new String[] {"identifier"})
													.getParent(new String[] {"rhs"})
													.getParent(new String[] {"eq-assign"})
													.getFirstChild(new String[] {"lhs"})
													.getFirstChild()
													.getFirstElement();
				
													if (moveStatemnt != null) {
				
														String dataStructure = moveStatemnt.getAttribute("text");
				
														read.setDataStructure(dataStructure);
														
														// The previous list entry is the one that wrote this
														// dataset, so its write offset and length locate the
														// same bytes within the new structure.
														int size = listFileAccess.size();
														FileAccess prevAccess = listFileAccess.get(size-2);
				
														Integer offset = prevAccess.getWrite().getOffset();
														Integer length = prevAccess.getWrite().getLength();
														
														List<DataDivisionModel> result = listModels.getModelList(dataStructure);
													
														Set<String> results = new HashSet<String>();
														
														walkAndFindVariableFromOffset(offset,length,result,results);
														
														if (!results.isEmpty()) {
															// The names sit in a HashSet, so when several fields
															// share that offset and length, the one taken
															// depends on hash order.
															String varName = results.iterator().next(); 
															read.setVariableName(varName);
														}
														
													}
												}
				
												FileConnect write = new FileConnect();
												
												fileAccess.setRead(read);
												fileAccess.setWrite(write);
				
												fileAccess.setProgram(program.toUpperCase());
												fileAccess = new FileAccess();
				
												break;
										}
				
									}
							}
						}
					}
				}
				
			}
			
			
		} while (ccFurtherProcessing.getValue());
		
		// Written before the graphs but closed with the other writers at the end.
		PrintWriter outJsonErrorVariables = support.getSupplementalPrintWriter("target-json-2");
		outJsonErrorVariables.print(GsonHelper.toJsonFormatted(mapErrorFiledCandidates));
		
		PrintWriter outRdf1 = support.getSupplementalPrintWriter("target-rdf-1");
		PrintWriter outGraphml1 = support.getSupplementalPrintWriter("target-graphml-1");
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml1, filter);
		graph.toRDF(outRdf1);
		
		PrintWriter outRdf2 = support.getSupplementalPrintWriter("target-rdf-2");
		PrintWriter outGraphml2 = support.getSupplementalPrintWriter("target-graphml-2");
		GraphmlUtils.buildGraphmlForwardFromGraph(graphReduced, outGraphml2, filter);
		graphReduced.toRDF(outRdf2);
		
		PrintWriter outRdf3 = support.getSupplementalPrintWriter("target-rdf-3");
		PrintWriter outGraphml3 = support.getSupplementalPrintWriter("target-graphml-3");
		GraphmlUtils.buildGraphmlForwardFromGraph(graphIMS, outGraphml3, filter);
		graphIMS.toRDF(outRdf3);

		// Done before target-rdf-4 is written, so that output includes this job's call graph.
		graphIntegrated.importGraph(graph);
		
		PrintWriter outRdf4 = support.getSupplementalPrintWriter("target-rdf-4");
		PrintWriter outGraphml4 = support.getSupplementalPrintWriter("target-graphml-4");
		GraphmlUtils.buildGraphmlForwardFromGraph(graphIntegrated, outGraphml4, filter);
		graphIntegrated.toRDF(outRdf4);
		
		PrintWriter outCsv = support.getSupplementalPrintWriter("target-csv");
		// Thirteen columns: the program, six for the read side and six for the write side. A null
		// field prints nothing, and a missing side writes no cells, so a write-only row shows its
		// values under the input columns.
		outCsv.print("Program Input File Name,");
		outCsv.print("Input File Name,Input File ID,Structure,Variable,Offset,Length,");
		outCsv.println("Output File Name,Output File ID, Structure, Variable,Offset,Length");
		
		for (FileAccess fa : listFileAccess) {
			FileConnect read = fa.getRead();
			FileConnect write = fa.getWrite();
			outCsv.print(fa.getProgram());
			for (FileConnect fc :new FileConnect[] {read, write}) {
				if (fc != null) {
					addToCsv(outCsv, ",");
					addToCsv(outCsv, fc.getFileName());
					addToCsv(outCsv, ",");
					addToCsv(outCsv, fc.getFileID());
					addToCsv(outCsv, ",");
					addToCsv(outCsv, fc.getDataStructure());
					addToCsv(outCsv, ",");
					addToCsv(outCsv, fc.getVariableName());
					addToCsv(outCsv, ",");
					addToCsv(outCsv, fc.getOffset());
					addToCsv(outCsv, ",");
					addToCsv(outCsv, fc.getLength());
				}
			}
			outCsv.println();
		}
		
		support.flushAndClose(outCsv);
		
		support.flushAndClose(outGraphml1);
		support.flushAndClose(outGraphml2);
		support.flushAndClose(outGraphml3);
		support.flushAndClose(outGraphml4);
		support.flushAndClose(outJsonErrorVariables);
		support.flushAndClose(outRdf1);
		support.flushAndClose(outRdf2);
		support.flushAndClose(outRdf3);
		support.flushAndClose(outRdf4);
		
		return new TaskStatus();
	
	}

	/**
	 * For each error DD configured for program, follows the DD's mapped name to its FD record and
	 * checks that the record is passed as a parameter. If so, it adds the variables found by
	 * listModels.find (first occurrence, level-88 items ignored) to the program's entry in
	 * mapErrorFiledCandidates. Does nothing when the program has no error DDs; ddMapping must be
	 * non-null when it has some.
	 */
	public void getErrorVariables(
			Map<String, Set<String>> mapErrorDDName, 
			DSNMap dsnMap, 
			String program, 
			DDMap ddMapping, 
			ASTList initialListModule, 
			ASTList initialListModuleDD, 
			DataDivisionModelList listModels,
			MapErrorFiledCandidates mapErrorFiledCandidates) {
		
		Set<String> errorDDNames = mapErrorDDName.get(program);
	
		if (errorDDNames != null) {
			
			for (String errorDDName : errorDDNames) {
	
				DsnDefinition dsnDef = dsnMap == null ? null : dsnMap.getDsnMap().get(errorDDName);
				
				String struct = ddMapping.getValue(errorDDName);
				if (dsnDef != null) {
					dsnDef.getNameDataSet();
				}
				
				// From the FD whose identifier matches the DD's mapped name, takes the identifier
				// defining the first level entry after it, which is the record name.
				ASTElement fdStatemnt = 
				initialListModuleDD.retainWithAttributes("text", struct) 
				.retain(new String[] {"identifier"})
				.getFirstAncestor(new String[] {"fd"})
				.getNext(new String[] {"level"})
				.getFirstChild(new String[] {"definition"})
				.getFirstChild(new String[] {"identifier"})
				.getFirstElement();
				
				if (fdStatemnt != null) {
					
					Set<String> structure = fdStatemnt.getAttributeList("text");
					
					// Statements taking the record structure as a parameter
					ASTElement writeStatemnt = 
					initialListModule
					.retainWithAttributes("text", structure)
					.retain(new String[] {"identifier"})
					.getParent(new String[] {"parameter"})
					.getParent(new String[] {"executable-identifier"})
					.getLastChild(new String[] {"parameter"})
					.getFirstChild()
					.getFirstElement();

					
					if (writeStatemnt != null) {
						
						// The statement found decides only whether to search; the filter passes
						// just the module name and the two search flags.
						SortedSet<String> variableList = listModels.find(new DataDivisionModelFilter() {
							
							@Override
							public Set<SearchDescriptor> getSearchType() {
								Set<SearchDescriptor> set = new HashSet<SearchDescriptor>();
								set.add(SearchDescriptor.RETURN_FIRST_OCCURAMCE);
								set.add(SearchDescriptor.IGNORE_LEVEL_88);
								return set;
							}
							
							@Override
							public String getModule() {
								return program;
							}
						});
						
						mapErrorFiledCandidates.get(program).addAll(variableList);
					}
			
				}
				
			}
			
		
		}
	
	
	}

	/**
	 * Reads parameter-error-ddname-1 to -10; each value of the form MODULE/DD adds DD to MODULE's
	 * set, so 'PGMA/ERROUT' gives {PGMA=[ERROUT]}. Values without a slash are ignored, and repeats
	 * collapse in the set.
	 */
	private Map<String,Set<String>> getMapErrorFiles(ITaskSupport support) {

		Map<String,Set<String>> result = new HashMap<String,Set<String>>();
		
		for (int p = 1; p <= 10; p++) {
		
			String errorFile = support.getParameterValue("parameter-error-ddname-"+p);
			
			if (errorFile.contains("/")) {
			
				String module = StringUtils.substringBefore(errorFile, "/");
				String fileName = StringUtils.substringAfter(errorFile, "/");
				
				if (!result.containsKey(module)) {
					result.put(module, new HashSet<String>());
				}
				
				result.get(module).add(fileName);
				
			}
			
		}
		
		return result;
		
	}

	/**
	 * Depth-first over the model tree, children before their parent. Every item whose byte offset
	 * and length both equal the pair is added, so a group and its single child at offset 10,
	 * length 5 both match. A null list ends that branch.
	 */
	public void walkAndFindVariableFromOffset(Integer offset, Integer length, List<DataDivisionModel> parent, Set<String> results) {
		if (parent != null) {
			for (DataDivisionModel ddm : parent) {
				walkAndFindVariableFromOffset(offset, length, ddm.getChildren(), results);
				if (ddm.getByteOffset().equals(offset) && ddm.getByteLength().equals(length)) {
					results.add(ddm.getName());
				}
			}
		}
	}

	/**
	 * Skips null, leaving the CSV cell empty rather than printing a placeholder.
	 */
	private void addToCsv(PrintWriter outCsv, Object text) {
		if (text != null) {
			outCsv.print(text);
		}
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}
	
	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

	/**
	 * Each EXEC in the proc AST becomes a DSNMap keyed by the step name just before it, replacing
	 * any entry already under that name; an EXEC with nothing before it is skipped. Lines from the
	 * EXEC's line up to the next EXEC line are read for PGM, DSN, DISP and DD names.
	 */
	public void captureAttrubutes(ASTList initialList, ProcMap mapProcDD) {

		initialList
		.retain(new String[] {"exec"})
		.process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
		
				if (elem.hasPrevious()) {
			
					ASTElement previous = elem.getPrevious();
					String nameStep = previous.getAttribute("text");

					DSNMap dsnMap = new DSNMap();
					
					mapProcDD.put(nameStep, dsnMap);

					ASTElement lineNumber = elem.getParent(new String[] {"line-number"});
					
					// Kept outside the line loop so continuation lines without a DD keep adding
					// DSN and DISP to the definition the last DD line started.
					ContentContainer<DsnDefinition> dsnDef = new ContentContainer<DsnDefinition>(null);
					
					do {

						if (lineNumber.hasChild(new String[] {"dd"})) {
							dsnDef.setValue(new DsnDefinition());
						}
						
						lineNumber.getChildren(new String[] {"attribute"}).process(new ASTCustomProcessor() {
							
							@Override
							public void process(ASTElement elem) {
							
								if (elem.hasDescendant(new String[] {"lhs"}) && elem.hasDescendant(new String[] {"rhs"})) {

									ASTElement lhs = elem.getFirstDescendantOrSelf(new String[] {"lhs"});
									
									String name = lhs.getFirstChildText();
									
									String value;
									
									switch (name) {
									case _PGM_:
									case _DSN_:
										
										// PGM is resolved like DSN. getDsnAttributeValue may
										// already set the program from a program attribute or a
										// DB2P line; in that case the PGM value below becomes the
										// intermediate program.
										value = getDsnAttributeValue(dsnMap, elem);
										
										break;
									case _DISP_:
										
										value = getDispAttributeValue(dsnMap, elem);
										
										break;
									default:
										value = null;
									}
									
									if (value != null) {
									
										if (name.equals(_DSN_)) {
											
											dsnDef.getValue().setNameDataSet(value);
										
										} else if (name.equals(_DISP_)) {
											
											// The value unknown also maps to WRITE, so only SHR
											// yields READ.
											if (value.equals("read")) {
												dsnDef.getValue().setAccess(AccessDefinition.READ);
											} else {
												dsnDef.getValue().setAccess(AccessDefinition.WRITE);
											}
											
										} else if (name.equals(_PGM_)) {
											
											if (dsnMap.getProgram() == null) {
												dsnMap.setProgram(value);
											} else {
												dsnMap.setIntermediateProgram(value);
											}
											
										}
										
									}
									
								}

							}

							
						});
						
						if (lineNumber.hasChild(new String[] {"dd"})) {

							// The DD name is the element just before the dd keyword; a dd with
							// nothing before it records no entry.
							ASTElement elemDD = lineNumber.getFirstChild(new String[] {"dd"}).getPrevious();
							
							if (elemDD != null) {
							
								String nameDD = elemDD.getAttribute("text");
								dsnMap.addEntry(nameDD,dsnDef.getValue());
								
							}
	
						}

						lineNumber = lineNumber.getNext();
						
					} while ((lineNumber == null || !lineNumber.hasChild(new String[] {"exec"})) && lineNumber != null);
					
				}
	
			}

			// Joins each right-hand child resolved as program text. As a side effect it sets the
			// step's program from a program attribute, or from a line-1 value starting 'DB2P,' by
			// taking its last comma field trimmed: 'DB2P,X, PGMC' gives PGMC.
			public String getDsnAttributeValue(DSNMap dsnMap, ASTElement lineNumber) {
				ASTElement rhs;
				rhs = lineNumber.getFirstDescendantOrSelf(new String[] {"rhs"});

				StringBuffer sb = new StringBuffer();

				for (ASTElement item : rhs.getChildren()) {
					if (item.hasAttribute("program")) {
						dsnMap.setProgram(item.getAttribute("program"));
					}
					if (item.hasAttribute("line-1")) {
						String content = item.getAttribute("line-1");
						if (content.startsWith("DB2P,")) {
							String programName = StringUtils.substringAfterLast(content, ",").trim();
							dsnMap.setProgram(programName);
						}
					}
					TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
					sb.append( item.resolveBinaryTree(trc));
				}

				return sb.toString();
			}

			// Only the first identifier on the right decides, since every case returns: SHR gives
			// read; OLD, MOD, DELETE and DEL give write; anything else, or no identifier, gives
			// unknown. For DISP=(NEW,CATLG), with NEW first, the result is unknown.
			public String getDispAttributeValue(DSNMap dsnMap, ASTElement lineNumber) {
				ASTElement rhs;
				rhs = lineNumber.getFirstDescendantOrSelf(new String[] {"rhs"});
				for (ASTElement item : rhs.getDescendants(new String[]{"identifier"})) {
					String text = item.getAttribute("text");
					switch (text) {
					case _SHR_:
						return "read";
					case _OLD_:
						return "write";
					case _MOD_:
						return "write";
					case _DELETE_:
						return "write";
					case _DEL_:
						return "write";
					default:
						return "unknown";
					}
				}
				return "unknown";
			}

		});
		
	}

	/**
	 * Replaces each &name reference in variable elements with the merged attribute value, keeps
	 * the old text in original-text, then expands control imports on the same list.
	 */
	public void resolveVariables(ITaskSupport support, ASTList initialList, final SortedMap<String, String> attrsProc) {
		
		initialList
		.retain(new String[] {"variable"})
		.process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
		
				String text = elem.getAttribute("text");
				
				if (text.contains("&")) {
					
					// The name is cut at the first '.', '>' or ','; only a dot adds a postfix.
					// '&LIB,X' with LIB=VAL yields 'VAL,X'. A value still holding '&' leaves the
					// element a variable for a later call, and a missing name is only logged.
					String name = StringUtilities.substringAfter(text,"&");
					String postfix;
					if (name.contains(".")) {
						name = StringUtils.substringBefore(name, ".");
						postfix = ".";
					} else {
						postfix = "";
					}

					if (name.contains(">")) {
						name = StringUtils.substringBefore(name, ">");
					}

					if (name.contains(",")) {
						name = StringUtils.substringBefore(name, ",");
					}

					if (attrsProc.containsKey(name)) {
		
						String value = attrsProc.get(name);
						String newValue = text.replace("&"+name, value)+postfix;
	
						elem.setAttribute("original-text", elem.getAttribute("text"));
						elem.setAttribute("text", newValue);
						
						if (!value.contains("&")) {
							elem.renameElement("identifier");
						}
	
					} else {
						CoreLogger.showStatus("Variable Not Found", name);
					}
	
				}

			}

		});
		
		JCLUtils.resolveCtrlImports(support, initialList);

	}

	/**
	 * Returns an empty FileAccess when currentModule has no source-ast-2 file. Otherwise findSide
	 * fills the direct read or write of outcomeIdentifier. After a read, every assignment whose
	 * right side names a container candidate is followed by another findSide on the assigned
	 * variable, so a later write of the moved data fills the write side.
	 */
	public FileAccess captureDataLifeCycle(
			ITaskSupport support, 
			String outcome, 
			String outcomeModule, 
			String outcomeIdentifier, 
			MapExecStructure mapExecStructure, 
			Set<String> procSet, 
			List<ProcMap> listProcMap, 
			String currentModule, 
			Map<String, Set<String>> mapErrorDDName,
			DSNMap dsnMap, 
			MapErrorFiledCandidates mapErrorFiledCandidates) throws Exception, IOException {
		
		FileAccess fileAccess = new FileAccess();

		if (support.namedSupplimentantalFileExists("source-ast-2", currentModule)) {
		
			ASTDocument astModule = new ASTDocument(support.getNamedSupplementalFileInputStream("source-ast-2",outcomeModule));
			ASTDocument astModuleDD = new ASTDocument(support.getNamedSupplementalFileInputStream("source-ast-3",outcomeModule));
			
			ASTList initialListModule = astModule.getElementList();
			ASTList initialListModuleDD = astModuleDD.getElementList();
			
			Set<String> containerCandidates = findSide(support, outcomeModule, outcomeIdentifier, fileAccess, initialListModule, initialListModuleDD,procSet,listProcMap, currentModule,mapErrorDDName,dsnMap,mapErrorFiledCandidates);
			
			if (fileAccess.hasRead()) {

				initialListModule.retainWithAttributes("text", containerCandidates)
				.process(new ASTCustomProcessor() {

					@Override
					public void process(ASTElement elem) {
						if (elem.hasParent("rhs")) {
							ASTElement assign = elem.getFirstAncestor("eq-assign");
							if (assign != null) {
								try {
									String variableWrite = assign.getFirstChild("lhs").getFirstChildText();
									
									findSide(support, outcomeModule, variableWrite, fileAccess, initialListModule, initialListModuleDD,mapExecStructure.getProcNames(),listProcMap, currentModule,mapErrorDDName,dsnMap,mapErrorFiledCandidates);

								} catch (Exception e) {
									CoreLogger.captureException(e);
								}
							}
						}
					}
				});
	
			} else if (!fileAccess.hasWrite()) {

				CoreLogger.showWarning("Side Not Identified", outcome);
		
			}

		}
		
		return fileAccess;
	}

	/**
	 * Finds READ and WRITE statements that use outcomeIdentifier or any group containing it, and
	 * records the file on fileAccess. Also runs getErrorVariables for outcomeModule on every call,
	 * including the follow-up calls.
	 */
	public Set<String> findSide( 
			final ITaskSupport support,
			final String outcomeModule,
			String outcomeIdentifier,
			final FileAccess fileAccess, 
			final ASTList initialListModule, 
			final ASTList initialListModuleDD, 
			final Set<String> procNames, 
			final List<ProcMap> listProcMap, 
			final String currentModule, 
			Map<String, Set<String>> mapErrorDDName, 
			DSNMap dsnMap,
			MapErrorFiledCandidates mapErrorFiledCandidates) throws Exception, IOException {
		
		final FileConnect fileConnect = new FileConnect();
		
		final DataDivisionModelList listModels = support.getOrCreateNamedSupplementalJsonSource("source-json-4", DataDivisionModelList.class, outcomeModule);
		final DDMap ddMap = support.getOrCreateNamedSupplementalJsonSource("source-json-2", DDMap.class, outcomeModule);
		
		getErrorVariables(mapErrorDDName, dsnMap, outcomeModule, ddMap, initialListModule, initialListModuleDD, listModels,mapErrorFiledCandidates);
		
		final Set<String> containerCandidates = new HashSet<String>(); 
		
		List<DataDivisionModel> modelList = listModels.getModelList(outcomeIdentifier);
		
		
		// With several definitions, the last one sets the variable name, offset and length, but
		// candidates from all of them are kept.
		if (modelList.size() > 1) {
			CoreLogger.showError("Name Defined Multiple Times",modelList);
		}
		
		for (DataDivisionModel entry : modelList) {
			
			fileConnect.setVariableName(entry.getName());
			fileConnect.setOffset(entry.getByteOffset());
			fileConnect.setLength(entry.getByteLength());
			
			containerCandidates.add(entry.getName());

			// Climbs parents by name, so FLD in 05 GRP in 01 REC adds FLD, GRP and REC. Each
			// parent is resolved by its first model, and the walk stops at a name with no model.
			String parent = entry.getParent();
			
			while (parent != null) {
				containerCandidates.add(parent);
				List<DataDivisionModel> entry2 = listModels.getModelList(parent);
				if (entry2.isEmpty()) { break; }
				parent = entry2.get(0).getParent();
			}
		}
		
		initialListModule.retainWithAttributes("text", containerCandidates)
		.retain(new String[] {"identifier"})
		.getFirstAncestorOrSelf(new String[] {"executable-identifier"})
		.process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				
				// The first candidate named in the statement, for example REC in WRITE REC.
				String dataStructure = elem.getDescendants("identifier").retainWithAttributes("text", containerCandidates).getFirstElement().getAttribute("text");
				
				String name = elem.getAttribute("text").toLowerCase();
				switch (name) {
				case "read":
					
					// Only a statement with exactly one parameter is used; ddMap.getKey maps the
					// program's file name back to its DD name.
					ASTList results = elem.asList().getFirstChild(new String[] {"parameter"});
					
					if (results.size() == 1) {
						
						String fileId = results.get(0).getFirstChildText();
						String ddName = ddMap.getKey(fileId);
						
						fileConnect.setDirection("read");
						fileConnect.setDataStructure(dataStructure);
						fileConnect.setFileID(ddName);
						fileConnect.setFileName(getFileName(ddName));
						
						// Read and write share this one FileConnect, so when both statements
						// occur, the later one's direction and structure apply to both sides.
						fileAccess.setRead(fileConnect);

						fileAccess.setProgramName(outcomeModule);
					}
					break;
				case "write":
					
					results = elem.asList().getFirstChild(new String[] {"parameter"});
					
					if (results.size() == 1) {

						String fileId = results.get(0).getFirstChildText();
						String ddName = ddMap.getKey(fileId);
						
						fileConnect.setDirection("write");
						fileConnect.setDataStructure(dataStructure);
						
						fileAccess.setWrite(fileConnect);

						fileAccess.setProgramName(outcomeModule);
						
						// When the reverse lookup fails, the written name is traced to its
						// outermost level entry and the FD before it. For example, WRITE OUT-REC
						// under FD OUTFILE uses OUTFILE.
						if (ddName == null) {
							ASTElement fileRef = 
							initialListModuleDD.retainWithAttributes("text", new String[] {fileId})
							.retain(new String[] {"identifier"})
							.getLastAncestor(new String[] {"level"})
							.getFirstPrevious()
							.retain(new String[] {"fd"})
							.getFirstChild(new String[] {"identifier"})
							.getFirstElement();
							
							if (fileRef != null) {
								String ddName2 = ddMap.getKey(fileRef.getAttribute("text"));
								fileConnect.setFileID(ddName2);
								fileConnect.setFileName(getFileName(ddName2));
							}
							
						} else {
							fileConnect.setFileID(ddName);
							fileConnect.setFileName(getFileName(ddName));
						}
					}
					break;
				}
			}
			
			// The dataset name comes from the first step that runs currentModule, matched without
			// regard to case. A DD that the step does not hold, such as one the job adds, gives none.
			private String getFileName(String ddName) {
				for (ProcMap proc : listProcMap) {
					for(String step : proc.keySet()) {
						DSNMap item = proc.get(step);
						String program = item.getProgram();
						if (program != null && program.equalsIgnoreCase(currentModule)) {
							TreeMap<String, DsnDefinition> dsnMap = item.getDsnMap();
							return dsnMap.containsKey(ddName) ? dsnMap.get(ddName).getNameDataSet() : null;
						}
					}
				}
				return null;
			}
			
		});
		return containerCandidates;
	}

	/**
	 * Adds a dataset vertex for the DD's dataset name, skipping names starting with 'SORT ',
	 * 'PRINT ' or 'DB2P,'; an unknown DD is only logged. The member suffix is cut and '&' becomes
	 * '_', so 'A.B&X(M1)' gives vertex 'A.B_X'.
	 */
	public void addToGraph(Graph graph, Vertex vModule, TreeMap<String, DsnDefinition> dsnMap, DDMap ddMapping,	StringMap ioControlType, String dsn) {
		DsnDefinition target = dsnMap.get(dsn);
		
		if (target != null) { 
			
			String targetID = target.getNameDataSet();
			
			if (targetID != null && 
				!targetID.startsWith("SORT ") &&
				!targetID.startsWith("PRINT ") && 
				!targetID.startsWith("DB2P,")) {
				String targetName;
				
				if (targetID.contains("(")) {
					targetName = StringUtils.substringBefore(targetID.replace("&", "_"), "(");
				} else {
					targetName = targetID.replace("&", "_");
				}
				
				Vertex vDSN = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE,targetName);
				
				ContentContainer<Set<AccessDefinition>> ccIoControl = new ContentContainer<Set<AccessDefinition>>(new HashSet<AccessDefinition>());
				
				// SORTIN and read access point from dataset to module, and SORTOUT points from
				// module to dataset. Write access adds both directions, and any other access gives
				// USES. With no module vertex, only the dataset vertex is made.
				if (vModule != null) {
					if (dsn.equals(_SORTIN_)) {
						vDSN.addEdge(OntProperty.READ, vModule);
					} else if (dsn.equals(_SORTOUT_)){
						vModule.addEdge(OntProperty.UPDATE, vDSN);
					} else if (target.getAccess() == AccessDefinition.READ) {
						vDSN.addEdge(OntProperty.READ, vModule);
					} else if (target.getAccess() == AccessDefinition.WRITE) {
						vModule.addEdge(OntProperty.UPDATE, vDSN);
						vDSN.addEdge(OntProperty.READ,vModule);
					} else {
						vModule.addEdge(OntProperty.USES, vDSN);
					}
				}
				
			}
			
		} else {
			CoreLogger.showWarning("Cannot resolve DSN", dsn);
		}
	}

	/**
	 * Maps the DD to its program-side name, then to its I/O type. A type of read adds READ and any
	 * other type adds WRITE. Returns true only when a type was found, and both maps must be
	 * present for a lookup.
	 */
	private boolean hasIOControl(DDMap ddMapping, StringMap ioControlType, String dsn, ContentContainer<Set<AccessDefinition>> ccIoControl) {
		
		String io;
		
		if (ddMapping != null && ioControlType != null) {
			 String reference = ddMapping.getValue(dsn);
			 io = ioControlType.getValue(reference);
		} else {
			io = null;
		}
		
		if (io != null) {
			if (io.equals("read")) {
				ccIoControl.getValue().add(AccessDefinition.READ);
			} else {
				ccIoControl.getValue().add(AccessDefinition.WRITE);
			}
			return true;
		} else {
			return false;
		}
	}
}
