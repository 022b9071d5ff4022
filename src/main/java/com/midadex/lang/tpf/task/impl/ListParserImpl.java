/*
 * Parses an assembler listing one line at a time and turns it into graphs, JSON dumps and Excel
 * workbooks covering opcodes, comments, variables, control flow and shared data. execute drives
 * the whole run in a fixed order. First buildListSummary fills a ListingSummary and the list of
 * imported macros. Next processComments sanitizes comments, which every later step reads. Then
 * captureVariableDefinition, crossCheckVariablesWithMacros and captureVariableUsage build a
 * name-to-DataDeclaration map that the report builders consume. The macro dictionary, opcode
 * tables, n-gram map and usage map are instance fields shared by these steps, and cross-file
 * graphs are kept in GraphSingleton under "calls", "global" and "import".
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.machine.learning.NGramMap;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphSingleton;
import com.midadex.framework.singleton.VocabularySingleton;
import com.midadex.framework.ssa.SSAGenerator;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.ast.AssemblerUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;
import com.midadex.lang.poi.utils.ExcelUtils;
import com.midadex.lang.tpf.TpfParser;
import com.midadex.lang.tpf.TpfUtils;
import com.midadex.lang.tpf.ast.MacroDetails;
import com.midadex.lang.tpf.ast.MacroMap;
import com.midadex.lang.tpf.comments.ListingSummary;
import com.midadex.lang.tpf.data.DataDeclaration;
import com.midadex.lang.tpf.data.DataSection;
import com.midadex.lang.tpf.data.MacroDictionary;
import com.midadex.lang.tpf.data.MacroDictionaryItem;
import com.midadex.lang.tpf.data.ReferencedInstruction;
import com.midadex.lang.tpf.grammar.TpfGrammar;
import com.midadex.lang.tpf.grammar.TpfGrammarItem;
import com.midadex.lang.tpf.lang.TpfLanguage;
import com.midadex.lang.tpf.list.ListFileSegments;
import com.midadex.lang.tpf.list.VariableSummary;
import com.midadex.lang.tpf.ssa.ContainingFileStatus;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs as a standalone task whose single entry point is execute. Its fields hold state that
 * outlives one listing: the macro map is loaded only while empty, and the two opcode maps are
 * added to but never cleared here.
 */
public class ListParserImpl extends TpfParser implements IStandaloneTask, TpfConstants
{

	/**
	 * Coarse scan position. INITIAL keeps source lines. MACRO_COPY starts at the macro/copy
	 * summary or the Dsect cross reference heading. REST starts when a MACRO_COPY line contains
	 * "DSect"; the scan switch has no REST branch, so later lines are only counted.
	 */
	public enum ProcessingStage {
		INITIAL, MACRO_COPY, REST;
	}

	/**
	 * Finer position while in MACRO_COPY. Only L1 and LN cause macro names to be collected from
	 * the line; PRIMARY_INPUT and the others leave the line unused.
	 */
	public enum ProcessingSubStage {
		INITIAL, CSECT, DSECT, PRIMARY_INPUT, L1, LN;
	}

	/**
	 * Serves two purposes: buildListSummary matches this text to enter MACRO_COPY, and execute
	 * uses it as a graph name in the singleton.
	 */
	private static final String _MACRO_AND_COPY_SOURCE_SUMMARY = "Macro and Copy Code Source Summary";
	private final GraphSingleton graphSingleton = GraphSingleton.getInstance();

	private final TpfLanguage tpfLanguage = new TpfLanguage();

	/**
	 * Counts, per opcode, how many lines fell into the default branch of getPseudoLogicCode. The
	 * first hit stores 1. The map is written to the trace log at the end of
	 * generateVariableReportDetailed.
	 */
	private SortedMap<String, Integer> missingOpCodes = new TreeMap<>();

	/**
	 * Maps each opcode for which tpfLanguage.addEntry returned false to the sorted set of file
	 * names where it was seen. It is written to target-json-2.
	 */
	private final SortedMap<String, SortedSet<String>> missingOpCode = new TreeMap<>();

	/**
	 * Maps macro variable names to MacroDetails. setupMacroGraph fills it from the JSON
	 * dictionary, and crossCheckVariablesWithMacros looks names up in it, restricted to the macros
	 * this module imports.
	 */
	private final MacroMap mapMacros = new MacroMap();

	/**
	 * Filled by TpfUtils.buildNGramAnalysis. Each key becomes one row, under "Variable Name", in
	 * the n-gram workbook.
	 */
	private final SortedMap<String, NGramMap> mapNgram = new TreeMap<>();

	/**
	 * Holds per-key read/write file status. buildNGramAnalysis fills it, and execute then adds
	 * this file as a writer for every key the SSA generator reports as mutated.
	 */
	private final SortedMap<String, ContainingFileStatus> mapAbvUsage = new TreeMap<>();

	/**
	 * Runs every analysis pass over one listing in dependency order, opens the supplemental
	 * writers and closes them, and returns a fresh TaskStatus. The calls graph and the macro
	 * dictionary must be loaded before the listing is read. Comments must be sanitized before
	 * variables are captured, because definitions, usages and reports all read the sanitized
	 * comments.
	 */
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		final String fileName = support.getFileName();

		final TraceLogger traceLogger = new TraceLogger(this, support);
		traceLogger.captureMethod();

		// Loads the shared "calls" graph first, since isFeasablePath reads it later while
		// buildGlobalVariableGraph links variables across modules.
		populateConstraintGraph(support);

		// These lines are the known macro names. buildListSummary imports only names found in this
		// list, and the match is case-sensitive.
		List<String> listMacros = support.getSupplementalTextAsList("source-text-1");
		// Adds technical words to the vocabulary. generateVariableReportDetailed later uses it to
		// label variables TECHNICAL rather than BUSINESS.
		VocabularySingleton.getInstance().addTechnicalVocabulary(support.getSupplementalTextAsList("source-text-2"));

		// Must run before crossCheckVariablesWithMacros, which resolves operand names through
		// mapMacros.
		setupMacroGraph(support);
		CoreLogger.showStatus("Macro List Contains", mapMacros.size() + " Macros");
		Graph graphImport = graphSingleton.getGraph("import", support);

		// The module vertex is named by the upper-cased file name. Each imported macro gets an
		// IMPORTS edge from it during the listing scan.
		Vertex vModule = graphImport.findOrCreateVertex(OntClass.MODULE, support.getFileName().toUpperCase());

		graphSingleton.getGraph(_MACRO_AND_COPY_SOURCE_SUMMARY);

		// Mutable holders let buildListSummary carry the stage and sub-stage from one line to the
		// next; each heading line changes them for all the lines that follow.
		final ContentContainer<ProcessingStage> ccStage = new ContentContainer<>(ProcessingStage.INITIAL);
		final ContentContainer<ProcessingSubStage> ccSubStage = new ContentContainer<>(ProcessingSubStage.INITIAL);

		final PrintWriter out = support.getPrintWriter();

		// Yields the listing one raw line per call to next, driven by hasNext in buildListSummary.
		final FileWalker fw = new FileWalker(support.getSource().getStream());

		// Counts every physical line read, including lines that are later skipped. Its value keys
		// each stored line, so gaps in the key sequence mark skipped lines.
		final ContentContainer<Integer> ccCount = new ContentContainer<>(0);

		final ListingSummary listingSummary = new ListingSummary();

		// Receives upper-cased macro names in the order seen. A name listed more than once is
		// added more than once.
		final List<String> importMacros = new ArrayList<>();

		// Afterwards listingSummary holds only lines read before the macro summary heading, and
		// importMacros holds the macros from the L1/LN sections.
		buildListSummary(support, listMacros, listingSummary, graphImport, vModule, ccStage, ccSubStage, out, fw,
				ccCount, importMacros);

		CoreLogger.showStatus("Macro Used in this Module", importMacros);

		// Writers for the import graph, comment JSON, call graph and pass-1 logic graph. The block
		// near the end of execute closes all of them.
		final PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
		final PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-1");

		final PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
		final PrintWriter outMissingJson = support.getSupplementalPrintWriter("target-json-2");

		final PrintWriter outCommentSummary = support.getSupplementalPrintWriter("target-json-3");
		final PrintWriter outGraphmlLogic = support.getSupplementalPrintWriter("target-graphml-2");
		final PrintWriter outRdfLogic = support.getSupplementalPrintWriter("target-rdf-2");
		final PrintWriter outGraphmlLogicPass1 = support.getSupplementalPrintWriter("target-graphml-8");

		// The base-name view is used for the pass-1 logic, SSA and call graph outputs.
		// processComments and buildGlobalVariableGraph create their own default filters instead.
		final GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);

		final Graph graphLogicPass1 = support.getLocalGraph("logic-model");

		Map<String, Set<Vertex>> mapVarUsage = new HashMap<>();

		// Fills the pass-1 logic graph and mapVarUsage. The latter is keyed by upper-cased
		// variable name, matching the lookup in generateVariableReportDetailed.
		TpfUtils.buildLogicGraphPass1(fileName, listingSummary, graphLogicPass1, traceLogger, mapVarUsage);

		GraphmlUtils.buildGraphmlForwardFromGraph(graphLogicPass1, outGraphmlLogicPass1, filter);

		// Both opcode structures are complete at this point, because only the INITIAL stage of the
		// listing scan adds to them.
		outJson.print(GsonHelper.toJsonFormatted(tpfLanguage));
		outMissingJson.print(GsonHelper.toJsonFormatted(missingOpCode));

		// Also sanitizes the comments. Every later call to getSanatizedComments depends on this
		// having run.
		processComments(support, listingSummary, graphImport, outGraphml, outRdf, outCommentSummary);

		SortedMap<String, DataDeclaration> mapVariables = new TreeMap<>();

		SortedMap<Integer, ListFileSegments> mapListFileSegments = listingSummary.getMapListFileSegments();

		// Builds sections from DSECT and DS lines only. Macro-supplied variables are appended to
		// listDS and mapVariables by the next call.
		List<DataSection> listDS = captureVariableDefinition(listingSummary, mapVariables, mapListFileSegments);
		CoreLogger.showStatus("Inline Variables Captured", listDS.size());

		// Adds names defined in imported macros. These use line -1 and never replace an inline
		// definition.
		crossCheckVariablesWithMacros(mapVariables, mapListFileSegments, importMacros, listDS);

		// Runs after the macro cross-check, so macro-defined variables also collect their
		// referencing instructions.
		captureVariableUsage(listingSummary, mapVariables, mapListFileSegments, traceLogger);

		VariableSummary variableSummary = new VariableSummary();

		final Graph graph = support.getLocalGraph("ssa");

		SSAGenerator ssaGen = new SSAGenerator();

		// Traces each variable's life cycle, filling variableSummary's inputs and outputs, the SSA
		// graph and ssaGen's mutation state, which the later steps read.
		TpfUtils.traceDataLifeCycle(listingSummary, ssaGen, mapVariables, mapListFileSegments, variableSummary, graph,
				support, traceLogger, mapVarUsage);

		PrintWriter outGraphml3 = support.getSupplementalPrintWriter("target-graphml-3");
		PrintWriter outRdf3 = support.getSupplementalPrintWriter("target-rdf-3");

		// The SSA graph writers are flushed and closed here, right after writing. The import graph
		// writers are closed as well, since processComments has already written them.
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml3, filter);
		graph.toRDF(outRdf3);
		support.flushAndClose(outGraphml3);
		support.flushAndClose(outRdf3);

		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);

		// Filled by isolateVariables with line numbers per variable.
		// generateVariableReportDetailed then adds each variable's referencing lines to the same
		// sets.
		Map<String, SortedSet<Integer>> mapLogicPaths = new HashMap<>();

		TpfUtils.isolateVariables(graph, ssaGen, variableSummary, mapListFileSegments, listingSummary, mapLogicPaths,
				support);

		// Adds this file's input and output variables to the cross-file global graph. It needs
		// variableSummary as completed by traceDataLifeCycle.
		buildGlobalVariableGraph(support, variableSummary);

		PrintWriter outVariableSummary = support.getSupplementalPrintWriter("target-json-4");
		outVariableSummary.print(GsonHelper.toJsonFormatted(mapVariables));
		support.flushAndClose(outVariableSummary);

		PrintWriter outNGramJson = support.getSupplementalPrintWriter("target-json-5");
		// Fills mapNgram and mapAbvUsage. The write flags in mapAbvUsage are added only after the
		// call graph is built.
		TpfUtils.buildNGramAnalysis(listingSummary, mapNgram, listDS, mapAbvUsage, fileName);
		outNGramJson.print(GsonHelper.toJsonFormatted(mapNgram));
		support.flushAndClose(outNGramJson);

		generateVariableReport(support, listDS);

		// Also extends mapLogicPaths, and adds counts to missingOpCodes through
		// getPseudoLogicCode.
		generateVariableReportDetailed(support, mapLogicPaths, mapListFileSegments, listingSummary, variableSummary,
				listDS, traceLogger, mapVarUsage);

		// Builds a coarse control-flow graph from the listing. The chain starts at the module
		// vertex on each CSECT and moves through labels and branch conditions; lines before the
		// first CSECT are ignored because vCurrent is still null.
		final Graph graphCall = support.getLocalGraph("call");

		Vertex vCurrent = null;
		// Segments are visited in ascending line order, so vCurrent always points at the most
		// recent label or branch vertex.
		for (Integer lineNumber : mapListFileSegments.keySet())
		{
			final ListFileSegments lfs = mapListFileSegments.get(lineNumber);
			final String label = lfs.getLabel();

			final String opCode = lfs.getOpCode();
			final String operands = lfs.getOperands();

			// Missing grammar entries and missing descriptions both yield an empty string, which
			// never matches the jump or branch tests below. The description is lower-cased so
			// those tests ignore case.
			TpfGrammarItem grammar = TpfGrammar.getInstruction(opCode);
			String description;

			if (grammar != null)
			{
				String description0 = grammar.getDescription();
				if (description0 != null)
					description = description0.toLowerCase();
				else
					description = "";
			}
			else
				description = "";

			// findOrCreateVertex returns the same module vertex for every CSECT, so each new CSECT
			// restarts the chain at one shared node.
			if (opCode.equals("CSECT"))
				vCurrent = graphCall.findOrCreateVertex(OntClass.MODULE, support.getFileName());
			else if (vCurrent != null)
			{
				// A blank label or one containing '*' does not start a new transfer target.
				if (!(label.isEmpty() || label.contains("*")))
				{
					Vertex vTarget = graphCall.findOrCreateVertex(OntClass.TRANSFERTARGET, label);
					vTarget.setProperty(VertexProperty.LINE_COUNT, lineNumber);
					vCurrent.addEdge(OntProperty.NEXT_IN_SEQUENCE, vTarget);
					vCurrent = vTarget;
				}

				// Opcodes are classed as branches by wording in their grammar description, not by
				// a fixed opcode list.
				if (description.contains("jump") || description.contains("branch"))
				{
					// The condition is taken from the physically preceding line. If that line was
					// skipped (a gap in the keys), no condition vertex is made.
					ListFileSegments lfsPrev = mapListFileSegments.get(lineNumber - 1);

					if (lfsPrev != null)
					{
						String sanatizedComment = listingSummary.getSanatizedComments().get(lineNumber - 1);

						// For example, a previous line CLI with operands FLAG,X'01' followed by BE
						// gives "if (CLI FLAG,X'01' - BE) - " plus the previous line's comment.
						// Identical text reuses the same vertex.
						String source = "if (" + lfsPrev.getOpCode() + " " + lfsPrev.getOperands() + " - "
								+ opCode + ") - " + sanatizedComment;

						Vertex vSource = graphCall.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, source);
						vSource.setProperty(VertexProperty.LINE_COUNT, lineNumber);

						switch (opCode)
						{
							// Call-style opcodes take their target from the text after the first
							// comma. For example, operands "R14,SUBRTN" give the target SUBRTN.
							// The chain then runs current → condition → CALLS → target.
							case "BAS":
							case "BRAS":
							case "BRASL":
								String target = StringUtils.substringAfter(operands, ",");
								Vertex vTarget = graphCall.findOrCreateVertex(OntClass.TRANSFERTARGET, target);

								vCurrent.addEdge(OntProperty.NEXT_IN_SEQUENCE, vSource);
								vSource.addEdge(OntProperty.CALLS, vTarget);

								vCurrent = vSource;
								break;

							// Other branches name the target with the whole operand text. Edges
							// run from the target to the condition vertex, and from the condition
							// to the target on true. Here vCurrent itself gets no edge to the
							// condition vertex.
							default:
								vTarget = graphCall.findOrCreateVertex(OntClass.TRANSFERTARGET, operands);
								vTarget.addEdge(OntProperty.NEXT_IN_SEQUENCE, vSource);
								vSource.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget);

								vCurrent = vSource;
								break;
						}
					}
				}
			}
		}

		// Writes the call graph, with the base-name filter, to the target-graphml-2 writer.
		GraphmlUtils.buildGraphmlForwardFromGraph(graphCall, outGraphmlLogic, filter);

		support.flushAndClose(outJson);
		support.flushAndClose(outMissingJson);
		support.flushAndClose(outCommentSummary);
		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);
		support.flushAndClose(outGraphmlLogic);
		support.flushAndClose(outRdfLogic);
		support.flushAndClose(outGraphmlLogicPass1);
		support.flushAndClose(out);

		// Only keys already in mapAbvUsage can be marked. Mutated names that the n-gram pass did
		// not record are ignored.
		for (String key : mapAbvUsage.keySet())
		{
			if (ssaGen.isMutated(key))
				mapAbvUsage.get(key).addWrite(fileName);
		}

		// Runs last, after the write flags are set, so the MODIFY column reflects this file.
		generateVariableNgramReport(support, ssaGen);

		return new TaskStatus();
	}

	/**
	 * Loads the "calls" graph from the source-rdf input only if the singleton does not already
	 * hold it. Loading therefore happens once per shared singleton, not once per file.
	 */
	private void populateConstraintGraph(ITaskSupport support) throws Exception, IOException
	{
		final String entryName = "calls";

		if (!graphSingleton.isPopulated(entryName))
		{
			Graph graphCalls = support.getSource().loadAsGraph(entryName,
					support.getSupplementalFileInputStream("source-rdf"));

			// A null load logs a warning and registers nothing. The graph stays unpopulated, so a
			// later task will try to load it again.
			if (graphCalls != null)
				graphSingleton.addGraph(entryName, graphCalls);
			else
				CoreLogger.showWarning("Constraint Graph Unavailable",
						support.getSupplementalFileCanonicalPath("source-rdf"));
		}
	}

	/**
	 * Fills mapMacros from the source-json dictionary. Each entry is keyed by its variable name,
	 * and its file name, upper-cased, is used as the macro name.
	 */
	private void setupMacroGraph(ITaskSupport support) throws Exception
	{
		// The dictionary is read only while the map is empty, so a reused instance keeps its first
		// load.
		if (mapMacros.isEmpty())
		{
			String variableName;
			String macroName;
			String macroDataType;
			String macroComment;

			CoreLogger.showStatusHeading("START Macro Read");

			MacroDictionary dictionary = support.getOrCreateSupplementalJsonSource("source-json",
					MacroDictionary.class);

			List<MacroDictionaryItem> list = dictionary.getList();

			CoreLogger.showStatus("Dictionary Entries", list.size());

			for (MacroDictionaryItem item : list)
			{
				variableName = item.getVariableName();
				// Upper-casing here matches the upper-cased names that buildListSummary stores in
				// importMacros, which the lookup in crossCheckVariablesWithMacros is restricted
				// to.
				macroName = item.getFileName().toUpperCase();
				macroDataType = item.getDataType();
				macroComment = item.getComment();

				mapMacros.add(variableName, new MacroDetails(macroName, variableName, macroDataType, macroComment));
			}
		}

		// This heading is logged even when the read was skipped.
		CoreLogger.showStatusHeading("END Macro Read");
	}

	/**
	 * Adds this file's inputs and outputs to the shared "global" graph. Next it links same-named
	 * variables across files where the calls graph allows it. Finally it derives a reduced graph
	 * and a module-level abstraction, writing all three as GraphML and RDF.
	 */
	private void buildGlobalVariableGraph(final ITaskSupport support, VariableSummary variableSummary)
			throws IOException
	{
		String fileName = support.getFileName();

		// The global graph is seeded from a local graph once, then reused, so it keeps vertices
		// from every file processed earlier.
		if (!graphSingleton.containsName("global"))
			graphSingleton.addGraph("global", support.getLocalGraph("global"));

		Graph graphGlobalVariables = graphSingleton.getGraph("global");

		Set<String> inputs = variableSummary.getInputVariables();
		Set<String> outputs = variableSummary.getOutputVariables();

		CoreLogger.showStatus("++++++++++++ File Name", fileName);
		CoreLogger.showStatus("Inputs", inputs);
		CoreLogger.showStatus("Outputs", outputs);

		// The cluster for this file holds CONTAINS edges to each of its variable vertices.
		Vertex vCluster = graphGlobalVariables.findOrCreateVertex(OntClass.CLUSTER, fileName);

		for (String input : inputs)
		{
			if (!StringUtils.isNumeric(input))
			{
				Vertex vInput = graphGlobalVariables.findOrCreateVertex(OntClass.VARIABLE,
						fileName + "." + input + "[Input]");

				vInput.setProperty(VertexProperty.TYPE, "input");
				vCluster.addEdge(OntProperty.CONTAINS, vInput);

				CoreLogger.showStatus("Vertex Inputs", vInput.getBaseName());
			}
		}

		for (String output : outputs)
		{
			if (!StringUtils.isNumeric(output))
			{
				Vertex vOutput = graphGlobalVariables.findOrCreateVertex(OntClass.VARIABLE,
						fileName + "." + output + "[Output]");

				vOutput.setProperty(VertexProperty.TYPE, "output");

				vCluster.addEdge(OntProperty.CONTAINS, vOutput);
				CoreLogger.showStatus("Vertex Outputs", vOutput.getBaseName());
			}
		}

		// Groups every variable vertex in the global graph, from all files so far, by bare name.
		// For example, "MOD1.COUNTER[Input]" becomes COUNTER: the text after the last '.' and
		// before '['.
		Map<String, Set<Vertex>> mapSharedVariables = new HashMap<>();

		for (Vertex v : graphGlobalVariables.getVertexList(OntClass.VARIABLE))
		{
			String part1 = StringUtils.substringAfterLast(v.getBaseName(), ".");
			String varName = StringUtils.substringBefore(part1, "[").trim();

			if (varName.trim().isEmpty())
			{
				CoreLogger.showWarning("Var Name is  EMPTY", v.getBaseName());
				continue;
			}

			// A name with several vertices, such as one input in one file and one output in
			// another, ends up as a set of more than one.
			if (!mapSharedVariables.containsKey(varName))
				mapSharedVariables.put(varName, new HashSet<Vertex>());

			mapSharedVariables.get(varName).add(v);
		}

		CoreLogger.showStatus("Shared Variables", mapSharedVariables.size());

		Map<String, Set<Vertex>> vInputs = new HashMap<>();
		Map<String, Set<Vertex>> vOutputs = new HashMap<>();

		for (String key : mapSharedVariables.keySet())
		{
			Set<Vertex> set = mapSharedVariables.get(key);

			// Only names with more than one vertex can be shared. A vertex whose name carries
			// neither suffix is logged as an error and skipped.
			if (set.size() > 1)
			{
				for (Vertex v : set)
				{
					if (v.getBaseName().contains("[Input]"))
					{
						if (!vInputs.containsKey(key))
							vInputs.put(key, new HashSet<Vertex>());
						vInputs.get(key).add(v);
					}
					else if (v.getBaseName().contains("[Output]"))
					{
						if (!vOutputs.containsKey(key))
							vOutputs.put(key, new HashSet<Vertex>());
						vOutputs.get(key).add(v);
					}
					else
						CoreLogger.showError("Only Input or Output are expected", v.getBaseName());
				}
			}
		}

		// The combined set keeps only names that appear both as an input and as an output
		// somewhere.
		Set<String> inputKeySet = vInputs.keySet();
		Set<String> outputKeySet = vOutputs.keySet();
		Set<String> combinedKeySet = new HashSet<>(inputKeySet);

		// retainAll runs on a copy, so vInputs' own key set stays intact for the status line
		// below.
		combinedKeySet.retainAll(outputKeySet);

		CoreLogger.showStatus("Shared Inputs", inputKeySet.size() + "/" + inputKeySet);
		CoreLogger.showStatus("Shared Outputs", outputKeySet.size() + "/" + outputKeySet);
		CoreLogger.showStatus("Shared Combined", combinedKeySet.size() + "/" + combinedKeySet);


		// Tries every input/output pairing of a shared name. The USES edge is added only when the
		// output's module directly calls the input's module.
		for(String key : combinedKeySet)
		{
			for(Vertex vInput : vInputs.get(key))
			{
				for(Vertex vOutput : vOutputs.get(key))
				{
					if (!vInput.equals(vOutput))
					{
						if (isFeasablePath(vOutput, vInput))
							vInput.addEdge(OntProperty.USES, vOutput);
					}
				}
			}
		}

		// The reduced graph is a copy. Deactivating vertices in it leaves the global graph
		// untouched.
		Graph graphGlobalReduced = support.getLocalGraph("data-usage");
		graphGlobalReduced.importGraph(graphGlobalVariables);


		// Variables that take part in no USES or USED_BY edge drop out of the reduced view.
		for (Vertex v : graphGlobalReduced.getVertexList(OntClass.VARIABLE))
		{
			if (!v.hasEdge(OntProperty.USES, OntProperty.USED_BY))
				v.deactivate();
		}

		// Clusters without CONTAINS edges drop out as well.
		for (Vertex v : graphGlobalReduced.getVertexList(OntClass.CLUSTER))
		{
			if (!v.hasEdge(OntProperty.CONTAINS))
				v.deactivate();
		}

		// Collapses variable links into module links. Every cluster becomes a MODULE, and each
		// variable usage edge becomes an edge of the same type between the two modules that
		// contain the variables.
		Graph graphGlobalReducedAbstracted = support.getLocalGraph("abstract");

		for (Vertex vC : graphGlobalReduced.getVertexList(OntClass.CLUSTER))
		{
			graphGlobalReducedAbstracted.findOrCreateVertex(OntClass.MODULE, vC.getBaseName());
		}

		for (Vertex vC1 : graphGlobalReduced.getVertexList(OntClass.CLUSTER))
		{
			for (Edge eC1 : vC1.getEdges(OntProperty.CONTAINS, OntClass.VARIABLE))
			{
				Vertex vVar1 = eC1.getTargetVertex();
				for (Edge eV1 : vVar1.getEdgeList(OntProperty.USES, OntProperty.USED_BY))
				{
					Vertex vVar2 = eV1.getTargetVertex();
					// The other variable's container is reached through its CONTAINED_BY edge.
					// Without one, the link is only logged.
					Vertex vC2 = vVar2.getFirstVertex(OntProperty.CONTAINED_BY);
					if (vC2 != null)
					{
						Vertex vAMod1 = graphGlobalReducedAbstracted.findOrCreateVertex(OntClass.MODULE,
								vC1.getBaseName());
						Vertex vAMod2 = graphGlobalReducedAbstracted.findOrCreateVertex(OntClass.MODULE,
								vC2.getBaseName());

						vAMod1.addEdge(eV1.getEdgeType(), vAMod2);
					}
					else
						CoreLogger.showWarning("Unable to find Container", vVar2);
				}
			}
		}

		// Writes each of the three graph levels as both GraphML and RDF, then flushes and closes
		// all six writers.
		PrintWriter outGlobalGraphml = support.getSupplementalPrintWriter("target-graphml-5");
		PrintWriter outGlobalRdf = support.getSupplementalPrintWriter("target-rdf-5");

		PrintWriter outGlobalReducedGraphml = support.getSupplementalPrintWriter("target-graphml-6");
		PrintWriter outGlobalReducedRdf = support.getSupplementalPrintWriter("target-rdf-6");

		PrintWriter outGlobalReducedAbstractedGraphml = support.getSupplementalPrintWriter("target-graphml-7");
		PrintWriter outGlobalReducedAbstractedRdf = support.getSupplementalPrintWriter("target-rdf-7");

		GraphFilter filter = new GraphFilterDefault();

		GraphmlUtils.buildGraphmlForwardFromGraph(graphGlobalVariables, outGlobalGraphml, filter);
		graphGlobalVariables.toRDF(outGlobalRdf);

		GraphmlUtils.buildGraphmlForwardFromGraph(graphGlobalReduced, outGlobalReducedGraphml, filter);
		graphGlobalReduced.toRDF(outGlobalReducedRdf);

		GraphmlUtils.buildGraphmlForwardFromGraph(graphGlobalReducedAbstracted, outGlobalReducedAbstractedGraphml,
				filter);
		graphGlobalReducedAbstracted.toRDF(outGlobalReducedAbstractedRdf);

		support.flushAndClose(outGlobalGraphml);
		support.flushAndClose(outGlobalRdf);
		support.flushAndClose(outGlobalReducedGraphml);
		support.flushAndClose(outGlobalReducedRdf);
		support.flushAndClose(outGlobalReducedAbstractedGraphml);
		support.flushAndClose(outGlobalReducedAbstractedRdf);

	}

	/**
	 * Reports whether the calls graph has a direct CALLS edge from the output's module to the
	 * input's module. Longer call chains are not followed, and a missing output module gives
	 * false.
	 */
	private boolean isFeasablePath(Vertex vOutput, Vertex vInput)
	{
		// The module is the base name up to the first '.', upper-cased. For example,
		// "mod1.TOTAL[Output]" gives MOD1.
		String outputModule = StringUtils.substringBefore(vOutput.getBaseName(), ".").toUpperCase();
		String inputModule = StringUtils.substringBefore(vInput.getBaseName(), ".").toUpperCase();

		CoreLogger.showStatus("Testing feasable path", outputModule + "-->" + inputModule);

		Graph graphCalls = graphSingleton.getGraph("calls");

		final Vertex vOutputModule = graphCalls.findVertex(OntClass.MODULE, outputModule);
		final Vertex vInputModule = graphCalls.findVertex(OntClass.MODULE, inputModule);

		CoreLogger.showStatus("Output Module", vOutputModule);
		CoreLogger.showStatus("Input Module", vInputModule);

		if (vOutputModule != null)
		{
			// Each CALLS target is compared with the input module. A null input module never
			// matches, so the result is false.
			for (Edge e : vOutputModule.getEdgeList(OntProperty.CALLS))
			{
				Vertex vTargetVertex = e.getTargetVertex();

				if (vTargetVertex.equals(vInputModule))
				{
					CoreLogger.showStatus("Found feasable path", outputModule + "-->" + inputModule);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Adds variables defined by imported macros to mapVariables and listDS. Operands are scanned
	 * on every non-comment line except ORG and DS lines.
	 */
	private void crossCheckVariablesWithMacros(SortedMap<String, DataDeclaration> mapVariables,
			SortedMap<Integer, ListFileSegments> mapListFileSegments, List<String> importMacros,
			List<DataSection> listDS)
	{
		for (Integer lineNumber : mapListFileSegments.keySet())
		{
			ListFileSegments lfs = mapListFileSegments.get(lineNumber);

			// Lines whose code starts with '*' are comments and contribute no names.
			if (lfs.getCode().startsWith("*"))
				continue;

			switch (lfs.getOpCode())
			{
				case "ORG":
				case "DS":
					break;

				default:
					String operands = lfs.getOperands();

					List<String> operandItems = AssemblerUtilities.isolateOperandVariables(operands);

					for (String item : operandItems)
					{
						// Numeric tokens and register names such as R1 or R15 (R plus digits only)
						// are not looked up.
						if (StringUtils.isNumeric(item) || item.matches("^R\\d+$"))
							continue;

						// The lookup is limited to macros this module imports. A null result means
						// the name comes from none of them.
						MacroDetails macroDetails = mapMacros.get(item, importMacros);

						if (macroDetails != null)
						{
							DataSection dataSection = new DataSection("macro");
							String comment;
							String type;

							comment = macroDetails.getMacroComment();
							type = macroDetails.getMacroDataType();

							DataDeclaration dataDeclaration = new DataDeclaration(-1, item, type, comment);
							dataSection.add(dataDeclaration);

							// The first match wins. Inline DS definitions already in the map are
							// kept, and each macro name is added, with its own one-entry "macro"
							// section, only once.
							if (!mapVariables.containsKey(item))
							{
								listDS.add(dataSection);
								mapVariables.put(item, dataDeclaration);
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Scans the raw listing and advances through the stages. INITIAL lines are stored and echoed,
	 * and the opcode table is fed; L1/LN lines in the macro summary record imported macros and
	 * IMPORTS edges.
	 */
	private void buildListSummary(ITaskSupport support, List<String> listMacros, final ListingSummary listingSummary,
			Graph graphImport, Vertex vModule, final ContentContainer<ProcessingStage> ccStage,
			final ContentContainer<ProcessingSubStage> ccSubStage, final PrintWriter out, final FileWalker fw,
			final ContentContainer<Integer> ccCount, final List<String> importMacros) throws IOException
	{
		while (fw.hasNext())
		{
			// Incremented before any skip, so stored keys keep their physical line positions.
			ccCount.increment();
			String line0 = fw.next();
			// Padding to 140 columns lets the fixed substring at column 62 below work on short
			// lines. Longer lines are kept whole.
			String line = StringUtils.rightPad(line0, 140);

			String trimLine = line.trim();

			ListFileSegments lfs = new ListFileSegments(line);

			// Commented and invalid lines are skipped before heading detection, so a heading is
			// seen only on a line that counts as a valid statement.
			if (lfs.isCommented())
				continue;

			// Both headings switch to MACRO_COPY. Nothing here switches back to INITIAL, so the
			// source capture ends at the first heading.
			if (!lfs.isValidSatement())
				continue;
			else if (line.contains(_MACRO_AND_COPY_SOURCE_SUMMARY))
			{
				ccStage.setValue(ProcessingStage.MACRO_COPY);

				CoreLogger.showStatus("Starting Section", ccStage.getValue());
			}
			else if (line.contains("Dsect Cross Reference"))
			{
				ccStage.setValue(ProcessingStage.MACRO_COPY);

				CoreLogger.showStatus("Starting Section", ccStage.getValue());
			}

			// Lines before the macro summary are captured for further analysis
			switch (ccStage.getValue())
			{
				// Every valid line is stored in the summary, active or not. Each stored line
				// prints exactly one output line, which keeps the echo aligned with the stored
				// lines.
				case INITIAL:
					listingSummary.add(ccCount.getCount(), lfs);

					if (lfs.isActiveLine())
					{
						out.println(lfs.getSource());

						String opCode = lfs.getOpCode().trim();

						// An opcode is recorded only when the object field, trimmed, is exactly
						// four upper-case hex digits such as 0A1B, and the opcode starts with a
						// letter and has no space, quote or underscore.
						if (!opCode.isEmpty() && !opCode.isEmpty() && (lfs.getObject().trim().matches("[0-9A-F]{4}"))
								&& !opCode.contains(" ") && !opCode.contains(" ") && !opCode.contains("'")
								&& !opCode.contains("_") && Character.isAlphabetic(opCode.charAt(0)))
						{
							// When addEntry returns false, this file's name is added under the
							// opcode in missingOpCode. A set keeps one entry per file.
							if (!tpfLanguage.addEntry(opCode, lfs.getObject()))
							{
								if (!missingOpCode.containsKey(opCode))
									missingOpCode.put(opCode, new TreeSet<String>());

								missingOpCode.get(opCode).add(support.getFileName());
							}
						}
					}
					else
						out.println();
					break;
				// Checks headings in order. "L1 " is tested before the general "L<digits> "
				// pattern, which it also matches, so L1 and, for example, L2 reach different
				// sub-stages.
				case MACRO_COPY:
				{
					if (trimLine.startsWith("PRIMARY INPUT"))
					{
						ccSubStage.setValue(ProcessingSubStage.PRIMARY_INPUT);
						CoreLogger.showStatus("Starting Sub Stage", ccSubStage.getValue());
					}
					else if (trimLine.startsWith("L1 "))
					{
						ccSubStage.setValue(ProcessingSubStage.L1);
						CoreLogger.showStatus("Starting Sub Stage", ccSubStage.getValue());
					}
					else if (trimLine.matches("^L\\d+ .*$"))
					{
						// Any other level, such as "L12 x", maps to LN. That sub-stage lasts for
						// the following lines until another heading appears.
						ccSubStage.setValue(ProcessingSubStage.LN);
						CoreLogger.showStatus("Starting Sub Stage", ccSubStage.getValue());
					}
					else if (line.contains("DSect"))
					{
						// The match is case-sensitive, so "Dsect Cross Reference" does not trigger
						// it. The line is skipped, and so is every later line.
						ccStage.setValue(ProcessingStage.REST);
						continue;
					}

					switch (ccSubStage.getValue())
					{
						case L1:
						case LN:
							// Macro names are read from column 62 onward, with whitespace
							// collapsed to single spaces. This also runs on the heading line
							// itself.
							String macroLine = StringUtils.normalizeSpace(line.substring(62)).trim();

							String[] macros = macroLine.split(" ");

							for (String macro : macros)
							{
								if (macro.trim().isEmpty())
									continue;

								// The membership test against listMacros is exact and
								// case-sensitive. Matches are then upper-cased before being stored
								// and linked.
								if (listMacros.contains(macro))
								{
									String macroName = macro.toUpperCase();

									importMacros.add(macroName);

									Vertex vMacro = graphImport.findOrCreateVertex(OntClass.MODULEFRAGMENT,
											macroName);

									vModule.addEdge(OntProperty.IMPORTS, vMacro);
								}
							}

							break;
						case PRIMARY_INPUT:
							break;

						default:
							break;
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Groups DS declarations under the DSECT that precedes them. A section is sealed as soon as
	 * any other opcode appears. For example, DSECT A, DS X, DS Y, MVC, DS Z puts X and Y in A and
	 * drops Z. DS lines before any DSECT are ignored.
	 */
	private List<DataSection> captureVariableDefinition(ListingSummary listingSummary,
			SortedMap<String, DataDeclaration> mapVariables, SortedMap<Integer, ListFileSegments> mapListFileSegments)
	{
		List<DataSection> listDS = new ArrayList<>();

		for (Integer lineNumber : mapListFileSegments.keySet())
		{
			final ListFileSegments lfs = mapListFileSegments.get(lineNumber);

			final String label = lfs.getLabel();
			final String opCode = lfs.getOpCode();
			final String operands = lfs.getOperands();

			final String sanatizedComment = listingSummary.getSanatizedComments().get(lineNumber);

			// A DSECT opens a new, unsealed section named by its label. Later DS lines go only to
			// this newest section.
			if (opCode.equals("DSECT"))
			{
				DataSection dataSection = new DataSection(label);
				listDS.add(dataSection);
			}
			else if (opCode.equals("DS"))
			{
				if (!listDS.isEmpty())
				{
					DataSection dataSegment = listDS.get(listDS.size() - 1);

					// DS entries after a sealed section are orphans and are skipped
					if (!dataSegment.isSealed() && !label.trim().isEmpty())
					{
						// The DS operand text, such as CL8, is stored as the declaration's
						// operands. generateVariableReportDetailed parses it into a type and a
						// length.
						DataDeclaration dataDeclaration = new DataDeclaration(lineNumber, label, operands,
								sanatizedComment);

						dataSegment.add(dataDeclaration);
						// A repeated label overwrites the map entry, while both declarations stay
						// in their own sections.
						mapVariables.put(label, dataDeclaration);
					}
				}
			}
			else
			{
				// Any non-DS opcode seals the current section. Sealing again has no visible effect
				// here, since nothing in this method unseals a section.
				if (!listDS.isEmpty())
				{
					DataSection dataSegment = listDS.get(listDS.size() - 1);
					dataSegment.seal();
				}
			}
		}
		return listDS;
	}


	/**
	 * Writes one workbook row per n-gram key to target-xlsx-4. The columns are best match, read
	 * and modify file lists, business names, and the uni-, bi- and trigram terms with their
	 * scores.
	 */
	private void generateVariableNgramReport(ITaskSupport support, SSAGenerator ssaGen) throws IOException
	{
		final String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx-4");

		XlsxContent csvContent = new XlsxContent();

		// Add Header
		XlsxContentRow title = csvContent.addRow();
		title.add("Variable Name");
		title.add("Best Match");
		title.add("Containing Files (READ ONLY)");
		title.add("Containing Files (MODIFY)");
		title.add("Business Names");
		title.add("Business Sub-Names");
		title.add("Unigram");
		title.add("Unigram Score");
		title.add("Bigram");
		title.add("Bigram Score");
		title.add("Trigram");
		title.add("Trigram Score");

		Set<String> keySet = mapNgram.keySet();

		CoreLogger.showStatus("NGram Size", keySet.size());

		for (String key : keySet)
		{
			NGramMap ngram = mapNgram.get(key);
			String bestMatch = ngram.getBestMatch();

			SortedMap<String, Set<String>> businesNames = ngram.getMapBusinessName();
			List<String> subNames = new ArrayList<>();

			// Flattens the sub-names of all business names into one list, in business-name key
			// order.
			for (String bn : businesNames.keySet())
				subNames.addAll(businesNames.get(bn));

			SortedMap<String, Integer> unigrams = ngram.getMapUnigrams();
			SortedMap<String, Integer> bigrams = ngram.getMapBigrams();
			SortedMap<String, Integer> trigrams = ngram.getMapTrigrams();

			XlsxContentRow row = csvContent.addRow();
			row.add(key);
			row.add(bestMatch);

			ContainingFileStatus fileUsage;

			// A key missing from the usage map gets an empty status, so both file columns are
			// still written.
			if (mapAbvUsage.containsKey(key))
				fileUsage = mapAbvUsage.get(key);
			else
				fileUsage = new ContainingFileStatus();

			row.add(ExcelUtils.formatMultiline(fileUsage.getReadAccess()));
			row.add(ExcelUtils.formatMultiline(fileUsage.getWriteAccess()));

			row.add(ExcelUtils.formatMultiline(businesNames.keySet()));

			row.add(ExcelUtils.formatMultiline(subNames));

			// Keys and values come from the same SortedMap, so the term cell and the score cell
			// list entries in matching order.
			row.add(ExcelUtils.formatMultiline(unigrams.keySet()));
			row.add(ExcelUtils.formatMultiline1(unigrams.values()));

			row.add(ExcelUtils.formatMultiline(bigrams.keySet()));
			row.add(ExcelUtils.formatMultiline1(bigrams.values()));

			row.add(ExcelUtils.formatMultiline(trigrams.keySet()));
			row.add(ExcelUtils.formatMultiline1(trigrams.values()));

		}

		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("ngram-analysis"));

	}

	/**
	 * Writes target-xlsx-2. Each section gets a header row, then one row per declared variable,
	 * then one row per instruction that references that variable.
	 */
	private void generateVariableReport(ITaskSupport support, List<DataSection> listDS) throws IOException
	{
		final String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx-2");

		XlsxContent csvContent = new XlsxContent();

		// Add Header
		XlsxContentRow title = csvContent.addRow();
		title.add("Data Section");
		title.add("Varable Name");
		title.add("Data Type/Mnemonic");
		title.add("Operands");
		title.add("Comment");
		title.add("Line Number");

		// The section row has the name followed by blank cells, so sections stand out in the
		// sheet.
		for (DataSection dataSection : listDS)
		{
			XlsxContentRow row = csvContent.addRow();
			row.add(dataSection.getName());
			row.add("");
			row.add("");
			row.add("");
			row.add("");
			row.add("");
			row.add("");

			// The declaration's operands, such as CL8, go under "Data Type/Mnemonic" and the
			// Operands cell stays blank. Instruction rows put their opcode in that same column.
			for (DataDeclaration var : dataSection.getVariableList())
			{
				XlsxContentRow row1 = csvContent.addRow();
				row1.add(dataSection.getName());
				row1.add(var.getLabel());
				row1.add(var.getOperands());
				row1.add("");
				row1.add(var.getComment());
				row1.add(var.getLineNumber());

				for (ReferencedInstruction instruction : var.getListReferencedInstruction())
				{
					XlsxContentRow row2 = csvContent.addRow();
					row2.add(dataSection.getName());
					row2.add("");
					row2.add(instruction.getOpCode());
					row2.add(instruction.getOperands());
					row2.add(instruction.getComment());
					row2.add(instruction.getLineNumber());
				}
			}
		}

		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("variable-analysis"));
	}

	/**
	 * Writes the detailed per-variable workbook to target-xlsx-3. Each row has 25 cells, matching
	 * the 25 headers. Variables touched by any jump or branch are left out, and each remaining row
	 * gets a serial number, category, source flag, logic text, data type and length.
	 */
	private void generateVariableReportDetailed(ITaskSupport support, Map<String, SortedSet<Integer>> mapLogicPaths,
			SortedMap<Integer, ListFileSegments> mapListFileSegments, ListingSummary listingSummary,
			VariableSummary variableSummary, List<DataSection> listDS, TraceLogger traceLogger,
			Map<String, Set<Vertex>> mapVarUsage) throws IOException
	{
		final String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx-3");

		XlsxContent csvContent = new XlsxContent();

		ContentContainer<Integer> ccCount = new ContentContainer<>(0);

		// Add Header
		XlsxContentRow title = csvContent.addRow();
		title.add("S NO.");
		title.add("VARIABLE NAME");
		title.add("VARIABLE DEFINITION/DESCRIPTION");
		title.add("PORTFOLIO");
		title.add("CATEGORY");
		title.add("DATA SOURCE");
		title.add("SOURCED / COMPUTED");
		title.add("VARIABLE LOGIC");
		title.add("PSEUDO VARIABLE LOGIC");
		title.add("VARIABLE CALCULATION TRIGGER (CREDIT/PAYMENT)");
		title.add("MISSING VALUE IMPUTATION");
		title.add("VALID MINIMUM");
		title.add("VALID MAXIMUM");
		title.add("DATA TYPE");
		title.add("DATA LENGTH");
		title.add("DAC NAME (if applicable)");
		title.add("REALTIME VS BATCH");
		title.add("REQUIRED INPUT DATA");
		title.add("GRAIN");
		title.add("DOWNSTREAM IMPACT/ USAGE");
		title.add("PRODUCTS APPLICABLE");
		title.add("NOTES");
		title.add("COMMENTS");
		title.add("RESEARCHER");
		title.add("Uploaded");

		// Indexes every declaration by label across all sections, with later sections overwriting
		// earlier ones. getPseudoLogicCode resolves operand names through this index.
		Map<String, DataDeclaration> mapVarables = new HashMap<>();

		for (DataSection dataSection : listDS)
		{
			List<DataDeclaration> variableList = dataSection.getVariableList();

			for (DataDeclaration var : variableList)
				mapVarables.put(var.getLabel(), var);
		}

		traceLogger.println(" mapVarables");
		traceLogger.println(GsonHelper.toJsonFormatted(mapVarables));

		for (DataSection dataSection : listDS)
		{
			List<DataDeclaration> variableList = dataSection.getVariableList();

			traceLogger.println(" variableList");
			traceLogger.println(GsonHelper.toJsonFormatted(variableList));

			traceLogger.println(" mapLogicPaths");
			traceLogger.println(GsonHelper.toJsonFormatted(mapLogicPaths));

			for (DataDeclaration var : variableList)
			{
				String varName = var.getLabel();

				// Blank labels and labels starting with '*' produce no row and add nothing to
				// mapLogicPaths.
				if (varName.trim().isEmpty())
					continue;

				if (varName.startsWith("*"))
					continue;

				// Variables that isolateVariables did not cover get an empty set, so the lookup
				// below never returns null.
				if (!mapLogicPaths.containsKey(varName))
					mapLogicPaths.put(varName, new TreeSet<Integer>());

				for (ReferencedInstruction instruction : var.getListReferencedInstruction())
				{
					// EQU lines are not treated as logic and are left out of the paths.
					if ("EQU".equals(instruction.getOpCode()))
					{
						continue;
					}
					else
						mapLogicPaths.get(varName).add(instruction.getLineNumber());
				}

				SortedSet<Integer> paths = mapLogicPaths.get(varName);

				traceLogger.println(" paths from mapLogicPaths : " + varName);
				traceLogger.println(paths);

				// A variable is dropped if any line in its paths is a branch. The serial counter
				// is not advanced for it.
				if (isBranch(paths, mapListFileSegments))
					continue;

				// Serial numbers count only the rows actually written, starting after the header.
				ccCount.increment();

				XlsxContentRow row = csvContent.addRow();
				row.add(ccCount.getCount());
				row.add(varName);

				String comment = var.getComment();

				row.add(comment);
				row.add("N/A");

				// TECHNICAL is chosen when either the comment or the name is in the technical
				// vocabulary; otherwise the category is BUSINESS.
				if (VocabularySingleton.getInstance().isTechnical(comment))
					row.add("TECHNICAL");
				else if (VocabularySingleton.getInstance().isTechnical(varName))
					row.add("TECHNICAL");
				else
				{
					row.add("BUSINESS");
				}
				row.add("N/A");

				// Names that traceDataLifeCycle put among the inputs are SOURCED, and all others
				// COMPUTED.
				if (variableSummary.isInput(varName))
					row.add("SOURCED");
				else
					row.add("COMPUTED");

				List<String> logicList = new ArrayList<>();
				List<String> pseudoLogicList = new ArrayList<>();

				String pseudoCode;

				// Builds two parallel lists from the same lines: formatted listing text for
				// VARIABLE LOGIC, and English-like sentences for PSEUDO VARIABLE LOGIC.
				if (paths != null)
				{
					String pseudoLogicCode;
					for (Integer lineNumber : paths)
					{
						String sanatizedComment = listingSummary.getSanatizedComments().get(lineNumber);

						pseudoCode = getPseudoCode(lineNumber, mapListFileSegments, sanatizedComment);
						pseudoLogicCode = getPseudoLogicCode(lineNumber, mapListFileSegments, mapVarables,
								listingSummary);

						// A sentence is kept only when its listing line is non-null, which keeps
						// the two lists the same length.
						if (pseudoCode != null)
						{
							logicList.add(pseudoCode);
							pseudoLogicList.add(pseudoLogicCode);
						}
					}
				}

				row.add(ExcelUtils.formatMultiline(logicList));

				List<String> compressList = AssemblerUtilities.compressPseudoCodeList(pseudoLogicList);
				if (comment != null && !comment.trim().isEmpty())
				{
					String titleText = "Description : " + StringUtilities.toTitleCase(comment.toLowerCase());

					// The dashes go in first and the title is then put in front of them, so the
					// title is first with an underline of equal length. For example, "TOTAL
					// AMOUNT" gives "Description : Total Amount" over 26 dashes.
					compressList.add(0, "-".repeat(titleText.length()));
					compressList.add(0, titleText);
				}

				// mapVarUsage is keyed by upper-cased name, as filled by buildLogicGraphPass1. A
				// variable without usage vertices gets no logic section.
				Set<Vertex> v = mapVarUsage.get(varName.toUpperCase());
				if (v != null)
				{
					compressList.add("--- Logic ---\n");
					SortedSet<String> textLogic = TpfUtils.generatePseudoLogic(v);
					for (String pseudoLogic : textLogic)
					{
						// Each generated logic text is also written to a named text output, under
						// the file name and the variable name.
						PrintWriter outText = support.getNamedSupplementalPrintWriter("target-text",
								support.getFileName() + "/" + varName);

						outText.print(pseudoLogic);
						support.flushAndClose(outText);

						compressList.add(pseudoLogic + "\n");
					}
				}

				row.add(ExcelUtils.formatMultiline(compressList));
				row.add("N/A");
				row.add("N/A");
				row.add("N/A");
				row.add("N/A");

				final String dataName;
				final String dataLength;

				String type = var.getOperands();

				if (type != null)
				{
					// Removing digits gives the type code. For example, CL8 becomes CL
					// (Character), PL4 becomes PL (Packed Decimal), and F stays F (Full Word).
					String typeName = type.replaceAll("[0-9]+", "");

					switch (typeName)
					{
						case "Z":
						case "ZL":
							dataName = "Zoned Decimal";
							break;

						case "P":
						case "PL":
							dataName = "Packed Decimal";
							break;

						case "D":
						case "DL":
							dataName = "Double Word (8 Bytes)";
							break;

						case "X":
						case "XL":
							dataName = "Hexadecimal(1 Byte)";
							break;

						case "C":
						case "CL":
							dataName = "Character";
							break;

						case "B":
						case "BL":
							dataName = "Binary";
							break;

						case "F":
						case "FL":
							dataName = "Full Word (4 Bytes)";
							break;

						case "H":
						case "HL":
							dataName = "Half Word (2 Bytes)";
							break;

						// Unrecognised codes show the raw operand text as the data type.
						default:
							dataName = type;
							break;
					}

					// Removing upper-case letters gives the length text. For example, CL8 gives 8.
					// F gives an empty string, which is not numeric, so the length becomes 1.
					String decimal = type.replaceAll("[A-Z]+", "");

					final int size;

					if (StringUtils.isNumeric(decimal))
						size = Integer.parseInt(decimal);
					else
						size = 1;

					dataLength = Integer.toString(size);
				}
				else
				{
					dataName = "";
					dataLength = "";
				}

				row.add(dataName);
				row.add(dataLength);
				row.add("N/A");
				row.add("N/A");
				row.add("N/A");
				row.add("N/A");
				row.add("N/A");
				row.add("N/A");
				row.add("N/A");
				row.add("N/A");
				row.add("N/A");
				row.add("N/A");
			}
		}

		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("variable-analysis"));

		traceLogger.println("Missing OpCodes");
		traceLogger.println(GsonHelper.toJsonFormatted(missingOpCodes));

	}

	/**
	 * Returns true as soon as one line in the paths uses an instruction whose grammar description
	 * contains "jump" or "branch". The match here is on the raw description, with its case
	 * unchanged. Null paths, lines missing from the map and unknown opcodes never cause a true
	 * result.
	 */
	private boolean isBranch(final SortedSet<Integer> paths, SortedMap<Integer, ListFileSegments> mapListFileSegments)
	{
		if (paths != null)
		{
			String opCode;
			ListFileSegments lfs;
			for (Integer lineNumber : paths)
			{
				lfs = mapListFileSegments.get(lineNumber);
				if (lfs != null)
				{
					opCode = lfs.getOpCode();

					TpfGrammarItem instruction = TpfGrammar.getInstruction(opCode);

					if (instruction != null)
					{
						String description = instruction.getDescription();

						if (description.contains("jump"))
							return true;
						if (description.contains("branch"))
							return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Formats one listing line as fixed-width text. The line number is left-padded to 5, then come
	 * the description with the opcode in brackets (padded to 35), the operands (padded to 30) and
	 * the comment (padded to 30). It returns null only for a null line number or an all-blank
	 * result.
	 */
	private String getPseudoCode(Integer lineNo, final SortedMap<Integer, ListFileSegments> mapListFileSegments,
			String sanatizedComment)
	{
		if (lineNo != null)
		{
			StringBuffer sb = new StringBuffer();

			ListFileSegments lfs = mapListFileSegments.get(lineNo);

			TpfGrammarItem instruction = TpfGrammar.getInstruction(lfs.getOpCode());

			// Known opcodes show their grammar description, for example a description followed by
			// "[MVC]". Unknown opcodes show the bare opcode.
			if (instruction != null)
				sb.append(StringUtils.rightPad(instruction.getDescription() + "[" + lfs.getOpCode() + "] ", 35, " "));
			else
				sb.append(StringUtils.rightPad(lfs.getOpCode(), 35, " ") + " ");

			sb.append(StringUtils.rightPad(lfs.getOperands(), 30, " ") + " ");
			sb.append(StringUtils.rightPad(sanatizedComment, 30, " "));

			if (!sb.toString().trim().isEmpty())
				return StringUtils.leftPad(lineNo.toString(), 5, " ") + " " + sb.toString();
		}

		return null;
	}

	/**
	 * Turns one instruction into an English-like sentence, using declared comments for operands
	 * where it can resolve them. Each opcode family checks its token count and otherwise returns
	 * an "Expand Operands" text. Sentences are lower-cased and then title-cased, so the casing of
	 * labels from the listing is not kept. Unhandled opcodes are counted in missingOpCodes.
	 */
	private String getPseudoLogicCode(Integer lineNo, final SortedMap<Integer, ListFileSegments> mapListFileSegments,
			final Map<String, DataDeclaration> mapVarables, final ListingSummary listingSummary)
	{
		if (lineNo != null)
		{

			ListFileSegments lfs = mapListFileSegments.get(lineNo);

			String opCode = lfs.getOpCode();
			String operands = lfs.getOperands();

			// Splits the operand text into variable-like tokens. The positions of these tokens
			// decide the roles of target, source, mask and registers below.
			List<String> items = AssemblerUtilities.isolateOperandVariables(operands);

			// Numeric tokens are dropped for every opcode except ICM, where the mask is a number.
			// For example, ICM R1,7,FIELD keeps 7 as the second token.
			if (!"ICM".equals(opCode))
			{
				Set<String> dropList = new HashSet<>();
				for (String item : items)
				{
					if (StringUtils.isNumeric(item))
						dropList.add(item);
				}

				items.removeAll(dropList);
			}

			switch (opCode)
			{
				case "AP":
				{
					if (items.size() == 2)
					{
						String lhs = items.get(0);
						String rhs = items.get(1);

						DataDeclaration dLhs = mapVarables.get(lhs);
						DataDeclaration dRhs = mapVarables.get(rhs);

						if (dRhs != null && dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getCommentAndVariable(listingSummary, dRhs);

							// With both operands declared, "AP TOTAL,AMOUNT" becomes "Set <total
							// comment> To <total comment>+<amount comment>".
							String text = "Set " + commentLhs + " To " + commentLhs + "+" + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getLiteral(rhs);

							String text = "Set " + commentLhs + " To " + commentLhs + " + " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
						{
							// Neither side is declared, so the raw tokens are used instead of
							// comments.
							String text = "Set " + lhs + " To " + lhs + "+" + rhs;
							return StringUtilities.toTitleCase(text.toLowerCase());
						}
					}
					else
						return "Expand Operands : " + operands;
				}
				// Only the second and fourth tokens are used, as file and algorithm. A fifth
				// token, if present, adds a "With" modifier.
				case "DBOPN":
				{
					if (items.size() >= 4)
					{
						// Operands are all treated as literals
						String lhs = items.get(1);
						String rhs = items.get(3);
						String modifier;
						if (items.size() > 4)
							modifier = "With " + items.get(4);
						else
							modifier = "";

						String text = "Db Open File [" + lhs + "] With Algorithm [" + rhs + "] " + modifier;

						return StringUtilities.toTitleCase(text.toLowerCase());
					}
					else
						return "Expand Operands : " + operands;
				}
				// For load opcodes, the second token is the storage operand and the first is the
				// register. For example, "L R3,COUNT" gives "Load From <count comment> Into
				// Register 3".
				case "L":
				case "LG":
				case "LH":
				case "LARL":
				case "LLGF":
				case "LGF":
				{
					if (items.size() == 2)
					{
						String lhs = items.get(1);
						String rhs = items.get(0);

						DataDeclaration dLhs = mapVarables.get(lhs);

						if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							// replace removes every 'R' in the token, not just a leading one.
							String commentRhs = "Register " + rhs.replace("R", "");

							String text = "Load From " + commentLhs + " Into " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
							return "Expand Operand Expression : " + opCode + " " + operands;
					}
					else
						return "Expand Operands : " + operands;
				}
				// For store opcodes the roles are the same as for loads: the second token is
				// looked up as the described side. When the first token is not a declared name, it
				// goes through getLiteral and appears as written.
				case "STG":
				case "ST":
				case "STH":
				{
					if (items.size() == 2)
					{
						String lhs = items.get(1);
						String rhs = items.get(0);

						DataDeclaration dLhs = mapVarables.get(lhs);
						DataDeclaration dRhs = mapVarables.get(rhs);

						if (dRhs != null && dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getCommentAndVariable(listingSummary, dRhs);

							String text = "Store " + commentLhs + " Into " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());

						}
						else if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getLiteral(rhs);

							String text = "Store " + commentLhs + " Into " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
							return "Expand Operand Expression : " + opCode + " " + operands;
					}
					else
						return "Expand Operands : " + operands;
				}
				// Expects exactly three tokens: a register range followed by storage. For example,
				// "LM R14,R12,SAVE" gives "Registers 14 Through 12".
				case "LM":
				{
					if (items.size() == 3)
					{
						String lhs = items.get(2);
						String rhs1 = items.get(0);
						String rhs2 = items.get(1);

						DataDeclaration dLhs = mapVarables.get(lhs);

						if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = "Registers " + rhs1.replace("R", "") + " Through "
									+ rhs2.replace("R", "");

							String text = "Load From " + commentLhs + " Into " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
							return "Expand Operand Expression : " + opCode + " " + operands;
					}
					else
						return "Expand Operands : " + operands;
				}
				case "STM":
				{
					if (items.size() == 3)
					{
						String lhs = items.get(2);
						String rhs1 = items.get(0);
						String rhs2 = items.get(1);

						DataDeclaration dLhs = mapVarables.get(lhs);

						if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = "Registers " + rhs1.replace("R", "") + " Through "
									+ rhs2.replace("R", "");

							String text = "Store " + commentLhs + " Into " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
							return "Expand Operand Expression : " + opCode + " " + operands;
					}
					else
						return "Expand Operands : " + operands;
				}
				// NI shows both operands as a flag AND. A literal on the right appears without its
				// type letter, via getLiteral.
				case "NI":
				{
					if (items.size() == 2)
					{
						String lhs = items.get(0);
						String rhs = items.get(1);

						DataDeclaration dLhs = mapVarables.get(lhs);
						DataDeclaration dRhs = mapVarables.get(rhs);

						if (dRhs != null && dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getCommentAndVariable(listingSummary, dRhs);

							String text = "And Flag " + commentLhs + " With " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getLiteral(rhs);

							String text = "And Flag " + commentLhs + " With " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
							return "Expand Operand Expression : " + opCode + " " + operands;
					}
					else
						return "Expand Operands : " + operands;
				}
				// OI is shown as a plain assignment of the right operand to the left one.
				case "OI":
				{
					if (items.size() == 2)
					{
						String lhs = items.get(0);
						String rhs = items.get(1);

						DataDeclaration dLhs = mapVarables.get(lhs);
						DataDeclaration dRhs = mapVarables.get(rhs);

						if (dRhs != null && dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getCommentAndVariable(listingSummary, dRhs);

							String text = "Set " + commentLhs + " To " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getLiteral(rhs);

							String text = "Set " + commentLhs + " To " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
							return "Expand Operand Expression : " + opCode + " " + operands;
					}
					else
						return "Expand Operands : " + operands;
				}
				// At least three tokens are needed. The first and third are the operands and the
				// second is shown as the mask value.
				case "ICM":
				{
					if (items.size() >= 3)
					{
						String lhs = items.get(0);
						String mask = items.get(1);
						String rhs = items.get(2);

						DataDeclaration dLhs = mapVarables.get(lhs);
						DataDeclaration dRhs = mapVarables.get(rhs);

						if (dRhs != null && dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getCommentAndVariable(listingSummary, dRhs);

							String text = "Mask " + commentLhs + " To " + commentRhs + " With " + mask;

							return StringUtilities.toTitleCase(text.toLowerCase());

						}
						else if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getLiteral(rhs);

							String text = "Mask " + commentLhs + " To " + commentRhs + " With " + mask;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
						{
							String text = "Mask " + lhs + " To " + rhs + " With " + mask;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
					}
					else
						return "Expand Operands : " + operands;
				}
				// Compare and test opcodes, including TM and XC, all share the "Compare" wording.
				case "CLI":
				case "CLC":
				case "TM":
				case "CP":
				case "XC":
				{
					if (items.size() == 2)
					{
						String lhs = items.get(0);
						String rhs = items.get(1);

						DataDeclaration dLhs = mapVarables.get(lhs);
						DataDeclaration dRhs = mapVarables.get(rhs);

						if (dRhs != null && dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getCommentAndVariable(listingSummary, dRhs);

							String text = "Compare " + commentLhs + " To " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getLiteral(rhs);

							String text = "Compare " + commentLhs + " To " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
						{
							String text = "Compare " + lhs + " To " + rhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
					}
					else
						return "Expand Operands : " + operands;
				}
				// OC is handled the same way as the compare group and also produces "Compare"
				// text.
				case "OC":
				{
					if (items.size() == 2)
					{

						String lhs = items.get(0);
						String rhs = items.get(1);

						DataDeclaration dLhs = mapVarables.get(lhs);
						DataDeclaration dRhs = mapVarables.get(rhs);

						if (dRhs != null && dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getCommentAndVariable(listingSummary, dRhs);

							String text = "Compare " + commentLhs + " To " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getLiteral(rhs);

							String text = "Compare " + commentLhs + " To " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
						{
							String text = "Compare " + lhs + " To " + rhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
					}
					else
						return "Expand Operands : " + operands;
				}
				// Move and convert opcodes use the first and last tokens. Any middle tokens, such
				// as a length, are ignored.
				case "ZAP":
				case "MVC":
				case "MVI":
				case "CVD":
				case "CVB":
					if (items.size() >= 2)
					{
						String lhs = items.get(0);
						String rhs = items.get(items.size() - 1);

						DataDeclaration dLhs = mapVarables.get(lhs);
						DataDeclaration dRhs = mapVarables.get(rhs);

						if (dRhs != null && dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getCommentAndVariable(listingSummary, dRhs);

							String text = "Set " + commentLhs + " To " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else if (dLhs != null)
						{
							String commentLhs = getCommentAndVariable(listingSummary, dLhs);
							String commentRhs = getLiteral(rhs);

							String text = "Set " + commentLhs + " To " + commentRhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
						else
						{
							String text = "Set " + lhs + " To " + rhs;

							return StringUtilities.toTitleCase(text.toLowerCase());
						}
					}
					else
						return "Expand Operands : " + operands;
				// The counter starts at 0 on first sight and is then incremented, so each call
				// adds exactly one.
				default:

					if (!missingOpCodes.containsKey(opCode))
						missingOpCodes.put(opCode, 0);

					Integer count = missingOpCodes.get(opCode);

					count++;

					missingOpCodes.put(opCode, count);

					return "Expand Expression : " + opCode + " " + operands;
			}
		}

		return null;
	}

	/**
	 * Removes a leading C or X type letter from a quoted literal and keeps the quotes. For
	 * example, C'Y' becomes 'Y'. Any other text is returned unchanged.
	 */
	private String getLiteral(String rhs)
	{
		String commentRhs;

		if (rhs.startsWith("C'"))
		{

			commentRhs = StringUtils.substringAfter(rhs, "C");
		}
		else if (rhs.startsWith("X'"))
		{

			commentRhs = StringUtils.substringAfter(rhs, "X");
		}
		else
			commentRhs = rhs;

		return commentRhs;
	}

	/**
	 * Describes a declaration as its line's sanitized comment with the label in brackets, for
	 * example "running total [TOTAL]". Macro declarations use line -1, so they take the fallback
	 * unless a comment is stored under -1.
	 */
	private String getCommentAndVariable(ListingSummary listingSummary, DataDeclaration dLhs)
	{
		String string = listingSummary.getSanatizedComments().get(dLhs.getLineNumber());

		// With no comment, the label is passed to AssemblerUtilities.expandRegisterName instead.
		if (string == null)
		{
			final String label = dLhs.getLabel();
			return AssemblerUtilities.expandRegisterName(label);
		}
		else
			return string + " [" + dLhs.getLabel() + "]";
	}

	/**
	 * Builds a fixed-width text line: opcode padded to 6, operands to 25, comment to 30, then the
	 * line number.
	 */
	private String getListDescription(ReferencedInstruction instruction)
	{
		return StringUtils.rightPad(instruction.getOpCode(), 6)
				+ StringUtils.rightPad(instruction.getOperands(), 25)
				+ StringUtils.rightPad(instruction.getComment(), 30) + instruction.getLineNumber();
	}


	/**
	 * Attaches a ReferencedInstruction to every known variable named in a line's operands. The
	 * match is on exact tokens, so a line naming a variable twice adds one reference. The work
	 * grows with lines times variables.
	 */
	private void captureVariableUsage(ListingSummary listingSummary, SortedMap<String, DataDeclaration> mapVariables,
			SortedMap<Integer, ListFileSegments> mapListFileSegments, TraceLogger traceLogger)
	{
		for (Integer lineNumber : mapListFileSegments.keySet())
		{
			ListFileSegments lfs = mapListFileSegments.get(lineNumber);

			String operands = lfs.getOperands();

			// Lines with empty operands cannot name a variable and are skipped before tokenizing.
			if (!operands.isEmpty())
			{
				List<String> terms = AssemblerUtilities.isolateOperandVariables(operands);
				traceLogger.println("Variables : " + operands + "-->" + terms);

				// Variables are tested in sorted-name order, but each gets at most one reference
				// per line.
				for (String variable : mapVariables.keySet())
				{
					if (terms.contains(variable))
					{
						String opCode = lfs.getOpCode();
						String sanatizedComment = listingSummary.getSanatizedComments().get(lineNumber);

						DataDeclaration var = mapVariables.get(variable);
						var.addInstruction(new ReferencedInstruction(lineNumber, opCode, operands, sanatizedComment));
					}
				}
			}
		}
	}

	/**
	 * Sanitizes the listing's comments and writes the summary as JSON. It then writes the import
	 * graph, and a workbook of every active line with its label, opcode, operands and sanitized
	 * comment.
	 */
	private void processComments(ITaskSupport support, ListingSummary listingSummary, Graph graph,
			final PrintWriter outGraphml, final PrintWriter outRdf, final PrintWriter outCommentSummary)
			throws IOException
	{
		// Must come before any call to getSanatizedComments. All later passes in execute depend on
		// it.
		listingSummary.sanitize();

		outCommentSummary.print(GsonHelper.toJsonFormatted(listingSummary));

		final GraphFilter filter = new GraphFilterDefault();

		// The import graph now holds the module vertex and its macro IMPORTS edges from the
		// listing scan.
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
		graph.toRDF(outRdf);

		final String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx-1");

		XlsxContent csvContent = new XlsxContent();

		// Add Header
		XlsxContentRow title = csvContent.addRow();
		title.add("Line Number");
		title.add("Original Source");
		title.add("Label");
		title.add("Mnemonic");
		title.add("Operands");
		title.add("Comment");

		for (Integer key : listingSummary.lineNumbers())
		{
			ListFileSegments lfs = listingSummary.getListFileSegments(key);

			// Only active lines get a row. Row keys are the physical line numbers assigned during
			// the scan.
			if (lfs.isActiveLine())
			{
				String sanatizedComment = listingSummary.getSanatizedComments().get(key);

				XlsxContentRow row = csvContent.addRow();
				row.add(key);
				row.add(lfs.getSource());
				row.add(lfs.getLabel());
				row.add(lfs.getOpCode());
				row.add(lfs.getOperands());
				row.add(sanatizedComment);
			}
		}

		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("code-analysis"));
	}

	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}
}
