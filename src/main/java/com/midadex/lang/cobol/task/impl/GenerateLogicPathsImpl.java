package com.midadex.lang.cobol.task.impl;

import com.midadex.business.rules.core.BasicRuleProcessor;
import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.business.rules.logic.bool.algebra.SymbolicLogicMap;
import com.midadex.business.rules.logic.consolidation.RuleConsolidation;
import com.midadex.business.rules.logic.excel.ExcelGenerator;
import com.midadex.business.rules.logic.graph.GraphBuilder;
import com.midadex.business.rules.logic.json.generation.RuleSummerization;
import com.midadex.business.rules.logic.metrics.RuleMetrics;
import com.midadex.business.rules.logic.outcome.OutcomeBlock;
import com.midadex.business.rules.logic.outcome.OutcomeCaptureFromId;
import com.midadex.business.rules.logic.outcome.OutcomeCaptureFromVariable;
import com.midadex.business.rules.trace.RuleTrace;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ChangeMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.rules.RuleComposite;
import com.midadex.framework.rules.SortedRuleMap;
import com.midadex.framework.singleton.FileNamingServiceSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.trace.TraceableStringSingleton;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * Generate the logic paths.
 *
 * This class depends on the AST already existing.
 *
 * Summary
 *
 * 1. Normalize the AST (then/condition elements, else-if chains, labels and
 * compressed comparators).
 *
 * 2. Capture the outcome blocks from the id and variable filter lists.
 *
 * 3. Build the logic graphs for each outcome and write GraphML/RDF output.
 *
 * 4. Summarize and consolidate the rules.
 *
 * 5. Run a second pass on the dependent variables of the first pass rules.
 *
 * 6. Generate the BRE output for the merged rule set.
 *
 */
public class GenerateLogicPathsImpl implements IStandaloneTask, CoreConstants {

	static final TraceableStringSingleton stringTrace = TraceableStringSingleton.getInstance();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		process(support);

		return new TaskStatus();
	}

	/**
	 * Processes the task according to the configured processing mode.
	 *
	 * @param support the support
	 * @throws IOException
	 */
	private void process(ITaskSupport support) throws Exception, IOException {

		String processingMode = support.getParameterValue("parameter-processing-mode");

		// Any value other than "business" (compared without case) gives program text.
		boolean useBusinessNames = support.getParameterValue("parameter-output-naming").equalsIgnoreCase("business");

		TreeResolverConfig trc;

		if (useBusinessNames) {
			trc = new TreeResolverConfig(DisplayType.BUSINESS_TEXT);
		} else {
			trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
		}

		trc.setCamelCasePattern(support.getParameterValue("parameter-camel-case").equalsIgnoreCase("true"));
		trc.setDictionaryPattern(support.getParameterValue("parameter-dictionary-pattern"));

		DataDivisionModelList ddml;

		if (support.supplimentantalFileExists("source-json-2")) {
			ddml = support.getOrCreateSupplementalJsonSource("source-json-2", DataDivisionModelList.class);
		} else {
			ddml = new DataDivisionModelList();
			CoreLogger.showStatus("No DataDivisionModelList, Using default", "");
		}

		NameValueListPairData dataDictionaryList = support.getOrCreateSupplementalJsonSource("source-json-4",
				NameValueListPairData.class);
		trc.setDataDictionary(dataDictionaryList);

		NameValueListPairData abbreviationList = support.getOrCreateSupplementalJsonSource("source-json-5",
				NameValueListPairData.class);

		ChangeMap changeMap = new ChangeMap();
		trc.setBusinessAbbreviationsList(abbreviationList);

		switch (processingMode) {
		case "base":
			new BasicRuleProcessor(support, ddml, trc, useBusinessNames, changeMap);
			break;
		default:
		case "default":

			// Should be called BEFORE logic starts
			stringTrace.clear();

			TargetPaths targetPaths = new TargetPaths(DisplayType.PROGRAM_TEXT);

			TraceLogger traceLogger = support.getTraceLogger(this);

			PrintWriter outSymbolDetails = support.getSupplementalPrintWriter(targetPaths.getText_5());

			PrintWriter outSymbolSummary = support.getSupplementalPrintWriter(targetPaths.getText_7());

			support.addVersionNumber(outSymbolDetails);
			support.addVersionNumber(outSymbolSummary);

			RuleTrace ruleTrace = new RuleTrace(support, targetPaths);

			RuleMetrics ruleMetrics = new RuleMetrics();

			List<String> filterList = support.getSupplementalTextAsList("source-text-1");

			List<String> filterIdList = support.getSupplementalTextAsList("source-text-2");

			// Prepare the abstract syntax tree for processing.
			ASTDocument ast = new ASTDocument(support.getSource().getStream());

			ASTList initialList = normalizeAst(ast);

			Map<String, OutcomeBlock> mapOutcome;

			// With no filter lists the outcome map is left empty, so the later steps skip rule
			// generation and only the empty outputs are written.
			if (filterIdList.isEmpty() && filterList.isEmpty()) {

				CoreLogger.showError("No Outcome Provided", "Please run 'generate-outcome-id-from-ast' or 'generate-outcome-from-ast'");

				mapOutcome = new TreeMap<>();

			} else {

				OutcomeCaptureFromId outcomeCaptureFromId = new OutcomeCaptureFromId(trc);

				mapOutcome = outcomeCaptureFromId.captureOutcomeFromId(filterIdList, initialList, support);

				OutcomeCaptureFromVariable outcomeCaptureFromVariable = new OutcomeCaptureFromVariable(trc);

				Map<String, OutcomeBlock> mapOutcome2 = outcomeCaptureFromVariable.captureOutcomeFromVariable(filterList, initialList, support);

				// When an id outcome and a variable outcome have the same key, the variable
				// outcome replaces the id outcome.
				for (String key : mapOutcome2.keySet()) {
					mapOutcome.put(key, mapOutcome2.get(key));
				}
			}

			extractedRules(support, ast, initialList, trc, ruleMetrics, mapOutcome, targetPaths, traceLogger, ddml, ruleTrace);

			// These writers are closed only after all rule extraction, including both passes, has
			// finished.
			support.flushAndClose(outSymbolDetails);

			support.flushAndClose(outSymbolSummary);

			support.flushAndClose(traceLogger);

			ruleTrace.flushAndClose();
		}

	}

	private ASTList normalizeAst(ASTDocument ast) {
		
		/*
		ASTDocument is the abstract syntax tree of the source file.
		getElementList returns a list of elements in AST ASTList.
		adoptFollowingSiblings is one of the methods in the list.
		*/
		
		ASTList initialList = ast.getElementList();

		// Conditional Statements
		initialList.retain("body").getParent("if", "else-if").getFirstChild("body").renameElement("then");

		// Conditional Data
		initialList.retain("if", "else-if").getFirstChild("left-parens").renameElement("condition");

		// else if
		initialList.retain("if").adoptFollowingSiblings("else-if");

		// else if unravel
		initialList.retain("else").getFirstPrevious().retain("if").adoptFollowingSibling();

		// Methods
		initialList.retain("method").renameElement("label");

		// Empty not statements adopt the following sibling as their operand.
		initialList.retain("not").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {

				// A "not" with no children takes the next sibling as its operand. A "not" that
				// already has an operand is left as it is.
				if (!elem.hasChild()) {
					elem.adoptFollowingSibling();
				}
			}
		});

		// Marry up Equal to statements
		// EQUAL AC VS BC AND AC Compresses to (AC = (B OR C)) so the other (BC)
		// remains
		ASTList matchingEqualComparitors = getEqualComparators(initialList);

		ContentContainer<Boolean> ccChanged = new ContentContainer<>(false);

		/*
		Keep working on comparators until there are no comparators available
		or none are changed
		*/
		while (!matchingEqualComparitors.isEmpty() && compressComparitors(matchingEqualComparitors, ccChanged)) {
			matchingEqualComparitors = getEqualComparators(initialList);
		}

		// Marry up not Equal to statements
		// NOT EQUAL AC AND AC Compresses to (Not AC OR not AC) = C
		// All the "ne" tags mean "not equal" because they are in "and" statements
		ASTList matchingNotEqualComparitors = getNotEqualComparators(initialList);

		while (!matchingNotEqualComparitors.isEmpty() && compressComparitors(matchingNotEqualComparitors, ccChanged)) {
			matchingNotEqualComparitors = getNotEqualComparators(initialList);
		}

		// The element list is rebuilt after the renames, adoptions and merges, so later steps see
		// the normalized tree and not the list taken at the start.
		ast.updateElementList();

		return ast.getElementList();
	}

	private ASTList getNotEqualComparators(ASTList initialList) {
		// This selects a "ne" that is the last child of an "and" and has another "ne" just before
		// it. Reversing the order means the later pairs in the document are handled first.
		return initialList.retain("ne").getParent("and").getLastChild().retain("ne").getFirstPrevious().retain("ne").reverseOrder();
	}

	private ASTList getEqualComparators(ASTList initialList) {
		// Same pattern as the not-equal case, but for "eq-compare" pairs under an "or".
		return initialList.retain("eq-compare").getParent("or").getLastChild().retain("eq-compare").getFirstPrevious().retain("eq-compare")
				.reverseOrder();
	}

	private boolean compressComparitors(ASTList matchingEqualComparitors, ContentContainer<Boolean> ccChanged) {

		// The flag is reset before each pass, so the return value reports only this pass.
		ccChanged.setValue(false);

		matchingEqualComparitors.process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {

				// Get the AST elements
				ASTElement lhsA = elem.getFirstChild();

				ASTElement rhsA = elem.getLastChild();

				if (rhsA != null && lhsA != null) {

					ASTElement elemB = elem.getNext();

					if (elemB != null) {

						ASTElement lhsB = elemB.getFirstChild();

						ASTElement rhsB = elemB.getLastChild();

						if (rhsB != null && lhsB != null) {

							// The variable comparison is the same
							String varA = lhsA.getAttribute("text");

							String varB = lhsB.getAttribute("text");

							// Merging happens only when both comparisons test the same left-hand
							// variable text. For example, A = B followed by A = C becomes A = (B,
							// C) in one group.
							if (varA.equals(varB)) {

								// Compress the right hand sides into a
								// single group.
								ASTElement groupA;

								// An existing group on the A side is reused, so repeated passes
								// keep adding to a single group rather than nesting groups.
								if (rhsA.testName("group")) {
									groupA = rhsA;
								} else {
									groupA = rhsA.wrap("group");
								}

								// Move the B right hand side into the group.
								if (rhsB.testName("group")) {
									// When B already holds a group, its children move into A's
									// group one by one, so the result stays one flat group.
									rhsB.getChildren().detachAndAppendTo(groupA);
								} else {
									groupA.detachAndAppendAsChild(rhsB);
								}

								// Get Rid of the B node.
								elemB.detachFromParent();

								// Remove the AC parent (no longer
								// needed)
								elem.getParent().removeElementPreserveChildren();

								// Flag the change so the caller repeats the pass.
								ccChanged.setValue(true);
							}
						}
					}

				} else {
					CoreLogger.showError("Next Element Expected", elem);
				}

			}
		});

		return ccChanged.getValue();

	}

	
	/**
	 * Extracted rules.
	 *
	 * @param support     the support
	 * @param ast         the ast
	 * @param initialList the normalized element list
	 * @param trc         the config object
	 * @param ruleMetrics for metrics total
	 * @param mapOutcome  source text map
	 * @param targetPaths output text map
	 * @param traceLogger the trace logger
	 * @param ddml        the data division model list
	 * @param ruleTrace   the rule trace
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void extractedRules(ITaskSupport support, ASTDocument ast, ASTList initialList, TreeResolverConfig trc, RuleMetrics ruleMetrics,
			Map<String, OutcomeBlock> mapOutcome, TargetPaths targetPaths, TraceLogger traceLogger, DataDivisionModelList ddml,
			RuleTrace ruleTrace) throws IOException, Exception {

		traceLogger.captureMethod();

		PrintWriter outBreProgram = support.getSupplementalPrintWriter(targetPaths.getText_10());

		PrintWriter outBreBusiness = support.getSupplementalPrintWriter(targetPaths.getText_11());

		PrintWriter outBreProgramWithTracing = support.getSupplementalPrintWriter(targetPaths.getText_12());

		PrintWriter outBreBusinessWithTracing = support.getSupplementalPrintWriter(targetPaths.getText_13());

		SymbolicLogicMap symbolicLogicMap = new SymbolicLogicMap();

		// Summery Graph - Rule by Call or Input Data Set
		Graph graphSummary = support.getLocalGraph("summary" + support.getFileName());

		// Summery Graph - Consolidated
		Graph graphSummaryConsolidated = support.getLocalGraph("summarysummary" + support.getFileName());

		// Schema Graph - Final
		Graph graphRules = support.getLocalGraph("schema-rules");

		// Track Labels
		SortedMap<String, SortedSet<String>> mapLabels = new TreeMap<>();

		SortedSet<RuleComposite> finalPass1 = processOutcome(support, ast, initialList, mapOutcome, graphSummary, graphSummaryConsolidated,
				trc, targetPaths, symbolicLogicMap, graphRules, mapLabels, traceLogger, ruleTrace);

		// Second Pass should re-capture the values used in the first pass file.
		OutcomeCaptureFromVariable outcomeCaptureFromVariable = new OutcomeCaptureFromVariable(trc);

		// Pass two uses the variables that the pass-one rules depend on. Putting them in a set
		// first means each variable is captured only once.
		Set<String> dependentFilterSet = new HashSet<>();

		for (RuleComposite rule : finalPass1) {
			dependentFilterSet.addAll(rule.getDependentVariables());
		}

		ArrayList<String> dependentFilterList = new ArrayList<>(dependentFilterSet);

		Map<String, OutcomeBlock> mapOutcomePass2 = outcomeCaptureFromVariable.captureOutcomeFromVariable(dependentFilterList, initialList,
				support);

		// Pass two writes into the same summary graphs, label map and symbolic logic map as pass
		// one, so output from both passes builds up in those shared objects.
		SortedSet<RuleComposite> finalPass2 = processOutcome(support, ast, initialList, mapOutcomePass2, graphSummary, graphSummaryConsolidated,
				trc, targetPaths, symbolicLogicMap, graphRules, mapLabels, traceLogger, ruleTrace);

		
		// Merge Final Set
		SortedSet<RuleComposite> setFinal = new TreeSet<>();

		// Merging into a TreeSet drops rules that compare equal, so a rule found in both passes is
		// written out only once.
		setFinal.addAll(finalPass1);
		setFinal.addAll(finalPass2);

		// Produce the final output.
		ContentContainer<Integer> ccRuleCountProgram = new ContentContainer<>(0);

		ContentContainer<Integer> ccRuleCountBusiness = new ContentContainer<>(0);

		// Generate BREs
		for (RuleComposite ruleComposite : setFinal) {

			// Each rule is written twice: once as program text and once in convert-on-demand form.
			// Each form has its own count container, so rule numbering runs separately in each
			// output.
			ExcelGenerator excelGenerator = new ExcelGenerator(support);

			excelGenerator.generateExcel(DisplayType.PROGRAM_TEXT, targetPaths.getXlsx_3(), trc, ruleComposite, mapLabels, ruleMetrics,
					graphRules, traceLogger, outBreProgram, outBreProgramWithTracing, ccRuleCountProgram, ddml, ruleTrace);

			excelGenerator.generateExcel(DisplayType.PROGRAM_TEXT_CONVERT_ON_DEMAND, targetPaths.getXlsx_4(), trc, ruleComposite, mapLabels,
					ruleMetrics, graphRules, traceLogger, outBreBusiness, outBreBusinessWithTracing, ccRuleCountBusiness, ddml, ruleTrace);

		}

		GraphFilter filter = new GraphFilterDefault();

		PrintWriter outGraphml1 = support.getSupplementalPrintWriter(targetPaths.getGraphml_8());

		GraphmlUtils.buildGraphmlForwardFromGraph(graphRules, outGraphml1, filter);

		// Variables with no forward edge are deactivated only after the first GraphML file is
		// written, so the first file shows the full graph and the second one leaves those
		// variables out.
		for (Vertex v : graphRules.getVertexList(OntClass.VARIABLE)) {

			if (!v.hasForwardEdge()) {
				v.deactivate();
			}
		}

		PrintWriter outGraphml2 = support.getSupplementalPrintWriter(targetPaths.getGraphml_9());

		GraphmlUtils.buildGraphmlForwardFromGraph(graphRules, outGraphml2, filter);

		PrintWriter outAst = support.getSupplementalPrintWriter("target-ast");

		outAst.print(ast.serialize(true));

		support.flushAndClose(outAst);

		support.flushAndClose(outGraphml1);

		support.flushAndClose(outGraphml2);

		support.flushAndClose(outBreProgram);

		support.flushAndClose(outBreBusiness);

		support.flushAndClose(outBreProgramWithTracing);

		support.flushAndClose(outBreBusinessWithTracing);

		// The three shared graphs are released at the end, after both passes and the BRE output
		// have finished using them.
		support.removeGraph(graphRules);

		support.removeGraph(graphSummary);

		support.removeGraph(graphSummaryConsolidated);

	}

	private SortedSet<RuleComposite> processOutcome(ITaskSupport support, ASTDocument ast, ASTList initialList,
			Map<String, OutcomeBlock> mapOutcome, Graph graphSummary, Graph graphSummaryConsolidated, TreeResolverConfig trc,
			TargetPaths targetPaths, SymbolicLogicMap symbolicLogicMap, Graph graphRules, SortedMap<String, SortedSet<String>> mapLabels,
			TraceLogger traceLogger, RuleTrace ruleTrace) throws Exception, IOException {

		traceLogger.captureMethod();

		// If there are no outcomes then do not generate.
		if (!mapOutcome.isEmpty()) {

			// Key is the performed name, values map each perform element to its
			// enclosing then/else ancestors.
			SortedMap<String, Map<ASTElement, ASTList>> mapMethods = captureMethodMap(initialList);

			// Bring in the compute graph used to generate the schema
			Graph graphProgram = support.getLocalGraph("logic-model");

			// i.e. top of the tree is "Overall program logic"
			Vertex vTreeTopProgram;

			ASTElement topLabel;

			// If there is a "Class" in the AST (OOP) then
			if (!initialList.retain("class").isEmpty()) {

				topLabel = initialList.retain("class").getFirstElement();

				topLabel.setAttribute("text", topLabel.getFirstChildText());

			} else { // No Class (procedural) then use the first label

				topLabel = ast.getFirstDescendantOrSelf("label");
			}

			if (topLabel != null) {

				// topLabel is the top of the tree for the program.
				vTreeTopProgram = graphProgram.findOrCreateVertex(OntClass.TRANSFERTARGET, topLabel.getAttribute("text"));

			} else {
				// This default name is used when the tree has neither a class nor a label.
				final String name = "--main_entrypoint";
				// if there is no top label then use the "main_entry" point, this is a default.
				vTreeTopProgram = graphProgram.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
			}

			// Final Rules captured
			SortedRuleMap mapRules = new SortedRuleMap();

			generateBooleanAnalysis(support, graphProgram, mapMethods, mapOutcome, initialList, trc, mapRules, vTreeTopProgram, targetPaths,
					graphSummary, graphSummaryConsolidated, mapLabels, symbolicLogicMap, traceLogger, ruleTrace);

			RuleSummerization ruleSummerization = new RuleSummerization();

			// Generate the JSON rule summary
			ruleSummerization.generateRuleSummary(support, targetPaths, mapRules, mapOutcome, trc, targetPaths.getJson_1(), graphRules,
					mapLabels, traceLogger);

			RuleConsolidation ruleConsolidation = new RuleConsolidation(mapRules, symbolicLogicMap, targetPaths, support);

			// The consolidated rules are what this method returns. Both passes' results are merged
			// by the caller.
			return ruleConsolidation.consolidateRules(graphRules, trc, mapLabels);
		}
		return new TreeSet<>();
	}

	/**
	 * Generate boolean expressions and logic trees
	 *
	 * @param support           the support
	 * @param graph             the graph
	 * @param mapMethods        the map methods
	 * @param mapOutcome        the map outcome
	 * @param initialList       the initial list
	 * @param trc               the trc
	 * @param mapRules          the map rules
	 * @param vTreeTop          the v tree top
	 * @param targetPaths       the target paths
	 * @param graphSummary      the graph summary
	 * @param graphSummarySumma the consolidated summary graph
	 * @param mapLabels         the map labels
	 * @param mapSymbolicLogic  the symbolic logic map
	 * @param traceLogger       the trace logger
	 * @param ruleTrace         the rule trace
	 * @throws Exception       the exception
	 */
	private void generateBooleanAnalysis(ITaskSupport support, Graph graph, SortedMap<String, Map<ASTElement, ASTList>> mapMethods,
			Map<String, OutcomeBlock> mapOutcome, ASTList initialList, TreeResolverConfig trc, SortedRuleMap mapRules, Vertex vTreeTop,
			TargetPaths targetPaths, Graph graphSummary, Graph graphSummarySumma, SortedMap<String, SortedSet<String>> mapLabels,
			SymbolicLogicMap mapSymbolicLogic, TraceLogger traceLogger, RuleTrace ruleTrace) throws Exception {

		traceLogger.captureMethod();

		Map<String, ASTElement> vertexElementMap = new HashMap<>();

		GraphBuilder graphBuilder = new GraphBuilder(trc);

		Map<String, Graph> mapGraphs = graphBuilder.buildGraphFromOutcome(graph, vTreeTop, initialList, mapMethods, vertexElementMap, mapOutcome,
				support, targetPaths);

		// This is used to flag compound data types that need to be
		// written out.
		String writeIndicator = FileNamingServiceSingleton.getInstance().getWriteIndicator(support);

		// For Each File
		for (String fName0 : mapGraphs.keySet()) {

			// Generate Summary Graphs
			generateSummaryGraphs(graphSummary, writeIndicator, fName0, traceLogger);

			traceLogger.adMainTitleToLog("Processing File Name : " + fName0);

			Graph singleGraph = mapGraphs.get(fName0);

			// Graph keys are looked up as outcome keys, so each key in mapGraphs is expected to
			// match a key in mapOutcome.
			OutcomeBlock outcome = mapOutcome.get(fName0);

			graphBuilder.buildSymbolicLogicFromCombinedOutcome(support, singleGraph, vertexElementMap, initialList, outcome, trc, traceLogger,
					mapRules, fName0, targetPaths);

			// The reformatted name is used only for output file names. The raw key is still used
			// for outcome lookups and summary vertices.
			String fName = FileUtilities.reformatRulePath(fName0);

			// Standard GraphML
			GraphFilter filter = new GraphFilterDefault();

			filter.setViewMode(ViewMode.BASE_NAME);

			PrintWriter outGraphml = support.getNamedSupplementalPrintWriter(targetPaths.getGraphml_1(), fName);

			PrintWriter outGraphmlNormalized = support.getNamedSupplementalPrintWriter(targetPaths.getGraphml_2(), fName);

			// RDF Graph
			PrintWriter outRdf = support.getNamedSupplementalPrintWriter(targetPaths.getRdf_1(), fName);

			PrintWriter outRdfNormalized = support.getNamedSupplementalPrintWriter(targetPaths.getRdf_2(), fName);

			GraphmlUtils.buildGraphmlForwardFromGraph(singleGraph, outGraphml, filter);

			singleGraph.toRDF(outRdf);

			captureLabels(singleGraph, mapLabels, fName);

			Graph graphNormalized = support.getLocalGraph("normal");

			// The normalized copy drops the trace prefixes from names but keeps the same edges. It
			// is written next to the full graph.
			removeTraceInformation(support, singleGraph, graphNormalized);

			GraphmlUtils.buildGraphmlForwardFromGraph(graphNormalized, outGraphmlNormalized, filter);

			graphNormalized.toRDF(outRdfNormalized);

			support.flushAndClose(outGraphmlNormalized);

			support.flushAndClose(outGraphml);

			support.flushAndClose(outRdfNormalized);

			support.flushAndClose(outRdf);

			// Start the RuleTrace from the outcome vertex.
			Vertex vOutcome = singleGraph.findFirstVertex(OntClass.COMPUTATIONALDEFINITION);
			ruleTrace.startTrace(vOutcome);
		}
	}

	/**
	 * Removes the trace information.
	 *
	 * @param support         the support
	 * @param singleGraph     the single graph
	 * @param graphNormalized the graph normalized
	 */
	private void removeTraceInformation(ITaskSupport support, Graph singleGraph, Graph graphNormalized) {

		Set<String> setNames = new HashSet<>();

		Map<Vertex, Vertex> mapVertex = new HashMap<>();

		Vertex vTreeTop = findTreeTop(singleGraph);

		if (vTreeTop != null) {

			// The walk starts at the tree top and follows forward edges only; each vertex it
			// reaches gets a normalized copy in mapVertex before the edge loop below looks it up.
			walkAndStripTraceInformation(vTreeTop, graphNormalized, setNames, mapVertex, new HashSet<>());

			Iterator<Vertex> iter = singleGraph.getIterator();

			while (iter.hasNext()) {

				Vertex v = iter.next();

				Vertex vSource = mapVertex.get(v);

				for (final Edge e : v.getEdges()) {

					Vertex vTarget = mapVertex.get(e.getTargetVertex());

					OntProperty prop = e.getEdgeType();

					// Each edge of the source graph whose end vertices were both copied is rebuilt
					// between those normalized copies, so the normalized graph keeps the same
					// shape under shortened names.
					if (vSource != null && vTarget != null) {
						vSource.addEdge(prop, vTarget);
					}
				}

			}

		} else {
			findTreeTop(singleGraph);
			CoreLogger.showError("Unable to find Tree Top", "");
		}

	}

	/**
	 * Find tree top.
	 *
	 * @param singleGraph the single graph
	 * @return the vertex
	 */
	private Vertex findTreeTop(Graph singleGraph) {

		// The tree top is the first transfer target with no inverse edge, meaning nothing points
		// to it. The first match in list order is used, and null is returned when every label is a
		// target of some edge.
		for (Vertex v : singleGraph.getVertexList(OntClass.TRANSFERTARGET)) {

			if (!v.hasInverseEdge()) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Walk and strip trace information.
	 *
	 * @param v               the v
	 * @param graphNormalized the graph normalized
	 * @param setNames        the set names
	 * @param mapVertex       the map vertex
	 * @param visited         the edges already walked
	 */
	private void walkAndStripTraceInformation(Vertex v, Graph graphNormalized, Set<String> setNames, Map<Vertex, Vertex> mapVertex,
			Set<Edge> visited) {

		stripTraceInformationAndImport(v, graphNormalized, setNames, mapVertex);

		for (Edge e : v.getForwardEdges()) {

			// Edges, not vertices, are marked as visited, so a cycle ends once its edges are used.
			// A vertex reached by several edges is imported once per edge, and each import takes a
			// new unique name.
			if (!visited.contains(e)) {

				visited.add(e);

				walkAndStripTraceInformation(e.getTargetVertex(), graphNormalized, setNames, mapVertex, visited);

			}

		}

	}

	/**
	 * Strip trace information and import.
	 *
	 * @param v               the v
	 * @param graphNormalized the graph normalized
	 * @param setNames        the set names
	 * @param mapVertex       the map vertex
	 * @return the vertex
	 */
	private Vertex stripTraceInformationAndImport(Vertex v, Graph graphNormalized, Set<String> setNames, Map<Vertex, Vertex> mapVertex) {

		String baseName = v.getBaseName();

		String name;

		// Only the text after the last "--" is kept, so for "A--B--Pay Total" the vertex is named
		// "Pay Total". Runs of whitespace are collapsed to single spaces.
		if (baseName.contains("--")) {
			name = StringUtils.normalizeSpace(StringUtils.substringAfterLast(baseName, "--")).trim();
		} else {
			name = StringUtils.normalizeSpace(baseName).trim();
		}

		String uniqueName = getUniqueName(name, setNames);

		Vertex vNew = graphNormalized.findOrCreateVertex(v.getType(), uniqueName);

		mapVertex.put(v, vNew);

		return vNew;
	}

	/**
	 * Gets the unique name.
	 *
	 * @param name     the name
	 * @param setNames the set names
	 * @return the unique name
	 */
	private String getUniqueName(String name, Set<String> setNames) {

		// A repeated name gets the first free numeric suffix. If "Total" and "Total {1}" are
		// already taken, the result is "Total {2}". Every name handed out is recorded, so no two
		// vertices in one normalized graph share a name.
		if (setNames.contains(name)) {

			int count = 0;

			String newName;

			do {
				count++;
				newName = name + " {" + count + "}";

			} while (setNames.contains(newName));

			setNames.add(newName);

			return newName;

		} else {
			setNames.add(name);
			return name;
		}
	}

	/**
	 * Capture labels.
	 *
	 * @param graph     the graph
	 * @param mapLabels the map labels
	 * @param fName     the f name
	 */
	private void captureLabels(Graph graph, SortedMap<String, SortedSet<String>> mapLabels, String fName) {

		Set<String> labels = new TreeSet<>();

		for (Vertex v : graph.getVertexList(OntClass.TRANSFERTARGET)) {
			labels.add(v.getBaseName());
		}

		// Labels from several graphs that share a file name are added to one sorted set.
		if (!mapLabels.containsKey(fName)) {
			mapLabels.put(fName, new TreeSet<>());
		}

		mapLabels.get(fName).addAll(labels);
	}

	/**
	 * Generate summary graphs. The first is the called modules the second is the
	 * compound data types that are being modified.
	 *
	 * @param graphSummary   the graph summary
	 * @param writeIndicator the write indicator
	 * @param fName          the f name
	 * @param traceLogger    the trace logger
	 */
	private void generateSummaryGraphs(Graph graphSummary, String writeIndicator, String fName, TraceLogger traceLogger) {

		traceLogger.captureMethod();

		Vertex vRule = graphSummary.findOrCreateVertex(OntClass.PROCESS, fName);

		// Only names that contain the write indicator add summary links. Text inside "{...}" lists
		// the called modules and text between "/" marks lists the updated compound types, both
		// separated by commas. For example, "x{M1,M2}" links the rule to the modules M1 and M2.
		if (fName.contains(writeIndicator)) {

			// Targets
			String target = StringUtils.substringBetween(fName, "{", "}");

			if (target != null && !target.isEmpty()) {

				for (String targetName : target.split(",")) {
					Vertex vModule = graphSummary.findOrCreateVertex(OntClass.MODULE, targetName);
					Vertex vCluster = graphSummary.findOrCreateVertex(OntClass.CLUSTER, "Target Modules");
					vCluster.addEdge(OntProperty.CONTAINS, vModule);
					vRule.addEdge(OntProperty.CALLS, vModule);
				}
			}

			String target1 = StringUtils.substringBetween(fName, "/", "/");

			if (target1 != null && !target1.isEmpty()) {

				for (String targetName : target1.split(",")) {
					Vertex vDb = graphSummary.findOrCreateVertex(OntClass.COMPOUNDTYPE, targetName);
					Vertex vCluster = graphSummary.findOrCreateVertex(OntClass.CLUSTER, "Target Database Tables");
					vCluster.addEdge(OntProperty.CONTAINS, vDb);
					vRule.addEdge(OntProperty.UPDATE, vDb);
				}
			}

		}

	}

	/**
	 * Capture method map.
	 *
	 * @param initialList the initial list
	 * @return the sorted map
	 */
	private SortedMap<String, Map<ASTElement, ASTList>> captureMethodMap(ASTList initialList) {

		SortedMap<String, Map<ASTElement, ASTList>> mapMethods = new TreeMap<>();

		// Only perform targets are recorded. Each perform site is mapped to its enclosing
		// then/else elements, grouped by the name of the target it performs.
		initialList.retain("executable-identifier").retainWithAttributes("original-name", "perform").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {

				String name = elem.getAttribute("text");

				if (!mapMethods.containsKey(name)) {
					mapMethods.put(name, new HashMap<ASTElement, ASTList>());
				}

				ASTList ancestors = elem.getAncestors("then", "else");

				mapMethods.get(name).put(elem, ancestors);
			}
		});
		return mapMethods;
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
