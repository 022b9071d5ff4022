/*
 * Reads a TPF assembler listing, records DC literal definitions and candidate variable operands,
 * finds subroutines entered through BAS or JAS, and rebuilds the listing with a renamed copy of
 * each subroutine body at every call site. The inlined listing becomes a logic graph. That graph
 * is simplified: no-operations and returns are bypassed, and each if and its jump-to are merged
 * into one condition. It is then searched for loops and turned into an AST rooted at the START
 * transfer target. From that AST the task writes whole-program pseudo code, dependency and
 * equivalence data, per-variable filtered ASTs, condition CSVs, and text and HTML pages linked
 * from an overview table. The instance fields carry state between calls: variableList is cleared
 * at each execute, while mapComments is never cleared and feeds the n-gram output written on the
 * last file.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstComputationalDirective;
import com.midadex.framework.ast.graph.AstComputationalLogic;
import com.midadex.framework.ast.graph.AstGraph;
import com.midadex.framework.ast.graph.AstTransferPoint;
import com.midadex.framework.ast.graph.AstTransferTarget;
import com.midadex.framework.bre.RootWordDictionary;
import com.midadex.framework.bre.SuffixCounter;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlCell;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlPre;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.NGramAnalysis;
import com.midadex.framework.singleton.SingletonNGram;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StreamUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.utilities.ast.AssemblerUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.lang.tpf.MethodContent;
import com.midadex.lang.tpf.TpfLanguageDefinition;
import com.midadex.lang.tpf.TpfMethodCall;
import com.midadex.lang.tpf.comments.ListingSummary;
import com.midadex.lang.tpf.graph.TpfGraphBuilder;
import com.midadex.lang.tpf.list.ListFileSegments;
import com.midadex.lang.tpf.logic.ListMap;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class InlineMethodsImpl implements TpfConstants, IStandaloneTask {
	/**
	 * Name of the overview page; each per-variable HTML page links to it through "../", because
	 * those pages sit one directory below it.
	 */
	private static final String _OVERVIEW_HTML = "overview.html";
	/**
	 * Operand names gathered by buildListSummary, duplicates included; execute removes the DC
	 * labels from it, and when no filter parameter is given it becomes the set of variables to
	 * trace.
	 */
	private final List<String> variableList = new ArrayList<String>();
	/**
	 * Substring tested against the file name; when present, each per-variable page starts with two
	 * fixed header rows.
	 */
	private static final String _SE23 = "se23";
	/**
	 * Sole member of the loopSet passed to every AST wrapper, and the text of the first fixed
	 * header row.
	 */
	private static final String _EA93LOP1 = "EA93LOP1";
	/**
	 * Text of the second fixed header row on per-variable pages.
	 */
	private static final String _DBREAD_ = "Read From Database CR43AE  passing Date ( Trans Date > = TOD-168) \u2013 Last 7 days";
	/**
	 * Keyed by variable name; holds the cleaned comments of every listing line whose operands
	 * contain that name, accumulated over all execute calls until the last file feeds them to the
	 * n-gram singleton.
	 */
	private final Map<String, Set<String>> mapComments = new HashMap<String, Set<String>>();
	/**
	 * Root-word dictionary handed to each n-gram entry.
	 */
	private final RootWordDictionary rwd = new RootWordDictionary();
	/**
	 * Counts walkAndFindLoops calls over the life of the instance; it is never reset, and every
	 * thousandth call prints a progress number.
	 */
	private int count = 0;

	/**
	 * Shared definition used by buildListSummary; operands are collected only for opcodes it
	 * recognises as instructions.
	 */
	static final TpfLanguageDefinition tpfDef = new TpfLanguageDefinition();
	/**
	 * Register names skipped when collecting variables; an operand matching R followed by digits
	 * is skipped only if it is in this set, so R16 or R010 is still collected as a variable.
	 */
	static final Set<String> registers = new HashSet<String>();

	static {
		// Both the one-digit forms R0 to R9 and the zero-padded forms R00 to R09 are listed, with
		// R10 to R15 after them.
		registers.add("R0");
		registers.add("R1");
		registers.add("R2");
		registers.add("R3");
		registers.add("R4");
		registers.add("R5");
		registers.add("R6");
		registers.add("R7");
		registers.add("R8");
		registers.add("R9");
		registers.add("R00");
		registers.add("R01");
		registers.add("R02");
		registers.add("R03");
		registers.add("R04");
		registers.add("R05");
		registers.add("R06");
		registers.add("R07");
		registers.add("R08");
		registers.add("R09");
		registers.add("R10");
		registers.add("R11");
		registers.add("R12");
		registers.add("R13");
		registers.add("R14");
		registers.add("R15");

	}

	/**
	 * Scan state used by getMethods, which moves between OUTSIDE_METHOD and METHOD_STARTED as
	 * method bodies open and close.
	 */
	enum ListStatus {
		OUTSIDE_METHOD, METHOD_STARTED, METHOD_COMPLETE;
	}

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		final Map<String, String> mapLiterals = new HashMap<String, String>();
		// variableList is an instance field, so it must be emptied before each file or operands of
		// earlier files would be traced again.
		variableList.clear();
		final ListingSummary listingSummary = buildListSummary(support,
				mapLiterals, variableList);

		// removeAll drops every occurrence of each DC label, not just the first.
		variableList.removeAll(mapLiterals.keySet());
		CoreLogger.showStatus("Variable List Size", variableList.size());
		final SortedSet<String> outcomeVariables = new TreeSet<String>();

		// A non-empty parameter-filter limits tracing to the listed names; otherwise every
		// collected operand, duplicates included, is traced.
		final List<String> variablesToTrace = support
				.getParameterValueAsCommaSeparatedList("parameter-filter");
		if (variablesToTrace.isEmpty()) {
			variablesToTrace.addAll(variableList);
		}
		// The sorted set removes duplicates and orders names alphabetically, which later fixes the
		// order of the per-variable output.
		outcomeVariables.addAll(variablesToTrace);

		process(listingSummary, outcomeVariables, support, variablesToTrace,
				mapLiterals);

		return new TaskStatus();
	}

	/**
	 * Walks every source line. A DC line records its label and operands in mapLiterals before the
	 * comment test, so even commented DC lines are recorded. Uncommented valid statements are
	 * appended in order, with continuation lines folded in, and operand names of recognised
	 * instructions are added to variableList.
	 */
	private ListingSummary buildListSummary(final ITaskSupport support,
			final Map<String, String> mapLiterals, List<String> variableList)
			throws UnsupportedEncodingException, IOException {
		final ListingSummary listingSummary = new ListingSummary();
		final FileWalker fw = new FileWalker(support.getSource()
				.getStream());
		while (fw.hasNext()) {
			final String line = fw.next();
			final ListFileSegments lfsLine = new ListFileSegments(line);
			final String operands = lfsLine.getOperands();
			final String opCode = lfsLine.getOpCode();
			if (opCode.equals("DC")) {
				mapLiterals.put(lfsLine.getLabel(), operands);
			}
			if (!lfsLine.isCommented() && lfsLine.isValidSatement()) {
				ListFileSegments lfs = lfsLine;
				// An operand field ending in a comma continues on the following lines.
				if (operands.trim().endsWith(",")) {

					// Multi Line Case
					final StringBuffer sb = new StringBuffer();
					sb.append(operands);
					// Each continuation adds only its source text up to the first space, dropping
					// any trailing remark; for example "A,B," followed by "C,D  SAVE" gives
					// "A,B,C,D".
					while (true) {
						final String nextLine = fw.next();
						final ListFileSegments nextLfs = new ListFileSegments(
								nextLine);
						final String source = nextLfs.getSource();
						final String trim = source.trim();
						if (trim.contains(" ")) {
							final String substringBefore = StringUtils
									.substringBefore(trim, " ");
							sb.append(substringBefore);

						} else {
							sb.append(trim);
						}
						// Stops once the joined text no longer ends in a comma, or when the walker
						// has no more lines.
						if (!sb.toString().trim().endsWith(",")
								|| !fw.hasNext()) {
							break;
						}
					}
					// The stored statement combines the first line with the joined operand text.
					lfs = new ListFileSegments(lfsLine, sb.toString());
				}
				final List<String> operandList = AssemblerUtilities
						.isolateOperandList(operands, mapLiterals);
				if (tpfDef.getInstruction(opCode) != null) {
					for (final String var : operandList) {
						// Only tokens made of letters, digits, underscore, #, $ and @ qualify, so
						// "X(4)" or "=F'1'" is never collected.
						final boolean matches = var.matches("[A-Za-z0-9\\_\\#\\$\\@]+");
						if (matches) {
							// Register-shaped tokens are dropped only when they are known
							// registers; all other tokens are dropped only when purely numeric,
							// such as "4".
							if (var.matches("R\\d+")) {
								if (registers.contains(var)) {
									continue;
								}
							} else {
								if (StringUtils.isNumeric(var)) {
									continue;
								}
							}
							variableList.add(var);

						}
					}
				}

				// Each statement is keyed by the summary's size before the add, so keys run 0, 1,
				// 2 in listing order rather than following source line numbers.
				listingSummary.add(listingSummary.size(), lfs);
			}
		}
		listingSummary.setStart();
		return listingSummary;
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
	 * Runs the analysis for one file. It finds and inlines methods, builds the logic graph and its
	 * equivalence map, and hands everything to saveResults. Afterwards it discards the logic
	 * graph, writes the shared variable-usage graph back as RDF and prints the overview HTML; the
	 * usage graph is loaded from source-rdf, so its content carries over between files.
	 */
	private void process(final ListingSummary listingOriginal,
			SortedSet<String> outcomeVariables, final ITaskSupport support,
			List<String> variables, Map<String, String> mapLiterals)
			throws Exception {

		final String graphId = "variable-assignment";
		final String sourceId = "source-rdf";
		final Graph graphVariableUsage = support.loadOrCreateGraph(
				"variable-assignment", "source-rdf");
		final PrintWriter outGraphPseudCodeOverviewHtml = support
				.getNamedSupplementalPrintWriter("target-html-6", "overview");
		final HtmlRoot htmlOverviewRoot = HtmlHelper.getRoot(
				"Pseudo Code Overview", outGraphPseudCodeOverviewHtml);
		final HtmlTable htmlOverviewTable = htmlOverviewRoot.addTable(
				"Index",//
				"Variable Name", //
				"Business Text", //
				"Reads Variable", //
				"Modifies Variable");
		// Data dictionary used only for the business-name column of the overview table.
		final NameValueListPairData dataDictionaryList = support
				.getOrCreateSupplementalJsonSource("source-json",
						NameValueListPairData.class);

		// The order matters: call targets give method names, names give line ranges, and ranges
		// give both the per-method declarations and the listing with method bodies removed.
		final SortedMap<String, SortedSet<TpfMethodCall>> mapMethodCalls = getMethodCalls(listingOriginal);
		final SortedMap<String, List<Integer>> mapMethods = getMethods(
				mapMethodCalls, listingOriginal);
		final SortedMap<String, MethodContent> mapMethodContent = getMethodDeclarations(
				mapMethods, listingOriginal, support, mapLiterals);
		final ListingSummary listingNoMethods = getListNoMethods(mapMethods,
				listingOriginal);
		// Inlining walks the listing with method bodies removed, so method code reaches the graph
		// only as clones at call sites.
		final ListingSummary listingSummary = getListInlineMethods(mapMethods,
				listingNoMethods, listingOriginal);
		final Graph graph = support.getLocalGraph("logic-model");
		final TpfLanguageDefinition tpfLanguageDefinition = new TpfLanguageDefinition();
		final TpfGraphBuilder tgb = new TpfGraphBuilder(tpfLanguageDefinition);
		tgb.buildGraph(listingSummary.getLineNumbers(), listingSummary, graph,
				mapLiterals);

		// Built before saveResults runs finalizeGraph, so it reads the CALCULATED_BY and
		// REFERENCED_BY structure as the builder produced it.
		final SortedMap<String, String> equivalanceMap = buildEquivalenceMap(graph);

		final TreeResolverConfig trc = new TreeResolverConfig(
				DisplayType.PROGRAM_TEXT);
		final String rootPath = support.getSource().getRoot();

		saveResults(support, support.getFileName(), trc, rootPath, graph,
				outcomeVariables, variables, graphVariableUsage,
				htmlOverviewTable, listingSummary, dataDictionaryList,
				equivalanceMap);

		final Map<String, List<Vertex>> mapVertex = new HashMap<String, List<Vertex>>();
		// Groups vertices by the part of the base name before the first "+", which is the clone
		// prefix added by inlining; a name without "+" is grouped under the whole name, and one
		// starting with "+" is skipped.
		Iterator<Vertex> iter = graph.getIterator();
		while (iter.hasNext()) {
			Vertex v = iter.next();
			String prefix = StringUtils.substringBefore(v.getBaseName(), "+");
			if (!prefix.isEmpty()) {
				if (!mapVertex.containsKey(prefix)) {
					mapVertex.put(prefix, new ArrayList<Vertex>());
				}
				mapVertex.get(prefix).add(v);
			}
		}
		// saveResults has finished with the logic graph by this point, so it is released before
		// the outputs are flushed.
		support.removeGraph(graph);
		PrintWriter out = support.getSupplementalPrintWriter("source-rdf");
		graphVariableUsage.toRDF(out);
		support.flushAndClose(out);
		htmlOverviewRoot.print();
		support.flushAndClose(outGraphPseudCodeOverviewHtml);

	}

	/**
	 * For each variable calculated by exactly one operation: an ICM operation with two references
	 * maps whichever reference's variable name (SSA name minus the last "_n") starts the
	 * ASSIGNMENTS text to the other one. For operands "A,B" with references A_3 and B_2, A_3 maps
	 * to B_2. With one reference, a literal source, or a target named like R3_2, maps the target
	 * to the source; otherwise the source maps to the target. Names equal to "null" are skipped.
	 */
	private SortedMap<String, String> buildEquivalenceMap(Graph graph) {
		final SortedMap<String, String> equivalanceMap = new TreeMap<>();
		for (Vertex vVar : graph.getVertexList(OntClass.VARIABLE)) {
			Edge[] calculatedBys = vVar
					.getEdgeList(OntProperty.CALCULATED_BY);
			if (calculatedBys.length == 1) {
				Vertex vOp = calculatedBys[0].getTargetVertex();
				Edge[] references = vOp.getEdgeList(OntProperty.REFERENCED_BY);
				if (vOp.testProperty(VertexProperty.SCHEMA, "ICM")
						&& references.length == 2) {
					String operands = vOp
							.getProperty(VertexProperty.ASSIGNMENTS);
					String ssa1 = references[0].getTargetBaseName();
					String ssa2 = references[1].getTargetBaseName();
					String var1 = StringUtils.substringBeforeLast(ssa1, "_");
					String var2 = StringUtils.substringBeforeLast(ssa2, "_");
					if (operands.startsWith(var1)) {
						String lhs = ssa1;
						String rhs = ssa2;
						addToEquivalanceMap(equivalanceMap, lhs, rhs);
					} else if (operands.startsWith(var2)) {
						String lhs = ssa2;
						String rhs = ssa1;
						addToEquivalanceMap(equivalanceMap, lhs, rhs);

					} else {
						CoreLogger.showError("Unable to identify LHS",
								vOp.getBaseName());
					}
				} else if (references.length == 1) {
					Vertex vReference = references[0].getTargetVertex();
					String name1 = vReference.getBaseName();
					String name2 = vVar.getBaseName();
					if (!name1.equals("null") && !name2.equals("null")) {
						if (AssemblerUtilities.isLiteral(name1)) {
							addToEquivalanceMap(equivalanceMap, name2, name1);
						} else if (name2.matches("R\\d+_\\d+")) {
							addToEquivalanceMap(equivalanceMap, name2, name1);
						} else {
							addToEquivalanceMap(equivalanceMap, name1, name2);
						}
					}
				}
			}
		}
		return equivalanceMap;
	}

	/**
	 * A plain put, so a later entry for the same name replaces the earlier one.
	 */
	private void addToEquivalanceMap(SortedMap<String, String> equivalanceMap,
			String name, String value) {
		equivalanceMap.put(name, value);
	}

	/**
	 * Writes every per-file output. In order: raw, dependency, pre-finalize and post-finalize
	 * GraphML files; the loop-analysis copy and its AST; whole-program pseudo code; overview rows
	 * for traced variables; n-gram JSON on the last file; the equivalence JSON; the numbered
	 * source AST; and then, for each traced variable, a filtered AST with its pseudo code, CSV,
	 * text and HTML.
	 */
	private void saveResults(final ITaskSupport support, final String name,
			final TreeResolverConfig trc, final String rootPath,
			final Graph graph, SortedSet<String> outcomeVariables,
			List<String> variablesToTrace, final Graph graphVariableUsage,
			final HtmlTable htmlOverviewTable,
			final ListingSummary listingSummary,
			final NameValueListPairData dataDictionaryList,
			final SortedMap<String, String> equivalanceMap) throws Exception {
		final String pathGraphml1 = support
				.getSupplementalFileCanonicalPath("target-graphml-1");
		GraphmlUtils.saveGraph(graph, pathGraphml1);
		final String deadCodeRegex = support
				.getParameterValue("parameter-dead-code-reg-ex");

		final Graph graphDependency = support.getLocalGraph("dependency");

		// For each operation that calculates a value, the result depends on every referenced
		// value. When there are several references, the operation vertex sits in between: an
		// operation calculating C_1 from A_1 and B_1 gives C_1 uses op, op uses A_1 and op uses
		// B_1.
		Iterator<Vertex> i = graph.getIterator();
		while (i.hasNext()) {
			Vertex v = i.next();
			for (Edge eCalc : v.getEdgeList(OntProperty.CALCULATES)) {
				final Vertex vCalc = eCalc.getTargetVertex();
				final Edge[] eRhsList = v.getEdgeList(OntProperty.REFERENCED_BY);
				for (Edge eRef : eRhsList) {
					Vertex vRef = eRef.getTargetVertex();
					Vertex vLhs = graphDependency.findOrCreateVertex(vCalc);
					Vertex vRhs = graphDependency.findOrCreateVertex(vRef);
					if (eRhsList.length > 1) {
						Vertex vOp = graphDependency.findOrCreateVertex(v);
						vOp.addEdge(OntProperty.USES, vRhs);
						vLhs.addEdge(OntProperty.USES, vOp);
					} else {
						vLhs.addEdge(OntProperty.USES, vRhs);
					}
				}
			}
		}
		final String pathGraphml7 = support
				.getSupplementalFileCanonicalPath("target-graphml-7");
		GraphmlUtils.saveGraph(graphDependency, pathGraphml7);
		support.removeGraph(graphDependency);
		// graphml-2 holds the graph before finalizeGraph rewrites it and graphml-3 holds it after.
		final String pathGraphml2 = support
				.getSupplementalFileCanonicalPath("target-graphml-2");
		GraphmlUtils.saveGraph(graph, pathGraphml2);
		finalizeGraph(graph);
		final String pathGraphml3 = support
				.getSupplementalFileCanonicalPath("target-graphml-3");
		GraphmlUtils.saveGraph(graph, pathGraphml3);
		final List<Stack<VertexTriple>> listLoops = new ArrayList<Stack<VertexTriple>>();
		final Set<VertexTriple> setLoopTriples = new HashSet<VertexTriple>();
		// Loop analysis works on a separate graph imported from the finalized one, and the AST is
		// built from that copy.
		final Graph graphAnalysis = removeLoops(graph, listLoops,
				setLoopTriples, support);
		// The AST root is the START transfer target; if it is absent, buildAstFromGraph logs an
		// error and returns an empty document.
		final Vertex vTreeTop = graphAnalysis.findVertex(
				OntClass.TRANSFERTARGET, "start".toUpperCase());
		final Set<String> loopSet = new HashSet<String>();
		loopSet.add(_EA93LOP1);
		final String fileName = support.getFileName();
		// Records, in the shared usage graph, whether this module only reads or also updates each
		// variable.
		final String nameofFile = updateInstanceGraph(graph, fileName,
				graphVariableUsage);
		// Filled by buildAstFromGraph with SSA variable names mapped to the operation names they
		// depend on.
		final SortedMap<String, List<String>> dependenciesMap = new TreeMap<String, List<String>>();
		final ASTDocument astFromGraph = buildAstFromGraph(graphAnalysis,
				vTreeTop, loopSet, dependenciesMap, equivalanceMap);
		final String pseudoCodeFromGraph = generatePseudoCodeFromGraphAst(
				astFromGraph, null);
		final PrintWriter outGraphPseudCode = support
				.getSupplementalPrintWriter("target-text-6");
		outGraphPseudCode.print(pseudoCodeFromGraph);
		support.flushAndClose(outGraphPseudCode);
		final VertexSet vertexList = graphVariableUsage
				.getVertexList(OntClass.VARIABLE);
		final List<Vertex> list = new ArrayList<Vertex>(vertexList);
		// Sorting by base name makes the overview row numbers follow alphabetical order of the
		// variables held in the usage graph.
		Collections.sort(list, new Comparator<Vertex>() {
			@Override
			public int compare(Vertex o1, Vertex o2) {
				return o1.getBaseName().compareTo(o2.getBaseName());
			}
		});
		// Local row number for the overview table, separate from the field of the same name.
		int count = 0;
		final Set<String> processedVar = new HashSet<String>();
		final List<String> variables = new ArrayList<String>(outcomeVariables);
		for (final Vertex vVariable : list) {
			final String varName = vVariable.getBaseName();
			// Skips register-shaped names, names containing "=" or "'" and purely numeric names.
			if (!varName.isEmpty() && !varName.matches("R\\d+")
					&& !varName.contains("=") && !varName.contains("'")
					&& !StringUtils.isNumeric(varName)) {
				if (!processedVar.contains(varName)) {
					// A substring test, so a line whose operands mention "TOTALS" also counts
					// toward "TOTAL".
					for (final Integer lineNumber : listingSummary
							.getLineNumbers()) {
						final ListFileSegments lfs = listingSummary
								.getListFileSegments(lineNumber);
						if (lfs.getOperands().contains(varName)) {
							if (!mapComments.containsKey(varName)) {
								mapComments.put(varName, new HashSet<String>());
							}
							final String comment = lfs.getComment();
							// Each "^(.*)pattern" replacement keeps the text before the last match
							// and drops the match itself; for example "MOVE TOTAL  R012" becomes
							// "MOVE TOTAL" after the first step and the final trim.
							final String comment1 = comment.replaceAll(
									"^(.*)R0\\d+", "$1").replaceAll(
									"^(.*)0\\d+-ALLOC", "$1").replaceAll(
									"^(.*)0\\d+-BEGIN", "$1").replaceAll(
									"^(.*)0\\d+-FINIS", "$1").replaceAll(
									"^(.*)\\*[A-Z]+\\*", "$1").replaceAll(
									"^(.*)  [A-Z]", "$1").replaceAll(
									"^(.*)R0\\d+", "$1").trim();

							// A cleaned comment is stored only when the raw comment is not blank.
							if (comment != null && !comment.trim().isEmpty()) {
								mapComments.get(varName).add(comment1);
							}

						}
					}
					processedVar.add(varName);
					final Vertex vVar = graphVariableUsage.findVertex(
							OntClass.VARIABLE, varName);
					if (vVar != null) {
						// Only traced variables get an overview row: index, name, business name,
						// the modules that read it and the modules that update it.
						if (variables.contains(varName)) {

							final HtmlRow htmlRow = htmlOverviewTable
									.addRow();
							count++;
							htmlRow.addCell().addContent(count);
							htmlRow.addCell().addContent(varName);
							final String bn = dataDictionaryList
									.getBusinessName(varName);
							htmlRow.addCell().addContent(bn);
							addTableList(fileName, htmlRow,
									vVar.getEdgeList(OntProperty.READ_BY),
									varName, variables);
							addTableList(fileName, htmlRow,
									vVar.getEdgeList(OntProperty.UPDATED_BY),
									varName, variables);
						}
					}
				}
			}
		}
		// Comments from every file have accumulated in mapComments by the last file; each is added
		// to the n-gram singleton, every n-gram level is requested, and the whole singleton is
		// written as JSON.
		if (support.isLastFile()) {
			final SingletonNGram ngrams = SingletonNGram.getInstance();
			final Set<String> keyList = mapComments.keySet();
			for (final String key : keyList) {
				final NGramAnalysis analysis = ngrams.getAnalysis(key);
				for (String comment : mapComments.get(key)) {
					ngrams.addEntry(key, comment, fileName, rwd);
				}
				analysis.getUnigram();
				analysis.getBigram();
				analysis.getTrigram();
				analysis.getFourgram();
				analysis.getFivegram();
			}
			PrintWriter outNGrams = support
					.getSupplementalPrintWriter("target-json-1");
			outNGrams.println(GsonHelper.toJsonFormatted(ngrams));
			support.flushAndClose(outNGrams);
		}
		PrintWriter outEquivMap = support
				.getSupplementalPrintWriter("target-json-2");
		outEquivMap.println(GsonHelper.toJsonFormatted(equivalanceMap));
		support.flushAndClose(outEquivMap);

		// A second AST is built from the same graph for per-variable filtering; this call appends
		// the same dependency names again, and the sets built below collapse those repeats.
		final ASTDocument astFromGraphSource = buildAstFromGraph(graphAnalysis,
				vTreeTop, loopSet, dependenciesMap, equivalanceMap);
		final ASTList initialSourceList = astFromGraphSource.getElementList();
		final ContentContainer<Integer> ccId = new ContentContainer<Integer>(0);
		// Gives each element a six-digit zero-padded id in processing order, e.g. 0 becomes
		// "000000" and 42 becomes "000042"; activeList and walkAndCopyActive match elements by
		// these ids.
		initialSourceList.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				elem.setAttribute("id", StringUtils.leftPad(Integer.toString(ccId.getCount().intValue()), 6,
						"0"));
				ccId.increment();
			}
		});
		final PrintWriter outGraphAstSource = support
				.getSupplementalPrintWriter("target-ast-3");

		outGraphAstSource.print(astFromGraphSource.serialize(true));
		support.flushAndClose(outGraphAstSource);

		// Collapses SSA keys to variable names, so TOTAL_3 and TOTAL_5 both add to TOTAL; a key
		// that becomes empty, such as "_3", is dropped.
		SortedMap<String, SortedSet<String>> finalDependencyMap = new TreeMap<String, SortedSet<String>>();
		for (final String key : dependenciesMap.keySet()) {
			String keyFinal = StringUtils.substringBeforeLast(key, "_");
			if (!keyFinal.isEmpty()) {
				if (!finalDependencyMap.containsKey(keyFinal)) {
					finalDependencyMap.put(keyFinal, new TreeSet<String>());
				}
				SortedSet<String> set = finalDependencyMap.get(keyFinal);
				set.addAll(dependenciesMap.get(key));
			}
		}
		final TimingUtilities tu = new TimingUtilities(true);

		for (final String variable : variables) {
			tu.printElapsedTime("start");
			final SortedSet<String> activeList = new TreeSet<String>();

			String qualifiedVariablePath = fileName + "/" + variable;
			CoreLogger.showStatus("Processing Variable", variable);
			// Every "unknown" element is detached from the source AST before filtering, so none
			// can be copied.
			initialSourceList.retain(new String[] { "unknown" })
					.detachFromParent();
			Set<String> setVariables = new HashSet<String>();
			setVariables.add(variable);
			SortedSet<String> dependents;
			// A variable with no recorded dependencies is filtered on its own name.
			if (finalDependencyMap.get(variable) != null) {
				dependents = finalDependencyMap.get(variable);
			} else {
				dependents = new TreeSet<String>();
				dependents.add(variable);
			}

			if (variable.equals("LWR_S5_STAVPF24X")) {
				setVariables.add("SFRAUDPR_24");
				setVariables.add("WKAREA1");
				setVariables.add("EBW016");
			}
			tu.printElapsedTime("Begin Filtering");
			// activeList receives the ids of each matching eq-assign and all of its ancestors, and
			// of each matching if that has eq-assign children under then or else, together with
			// those assignments. Keeping ancestors lets walkAndCopyActive reach every kept element
			// from the root.
			if (!dependents.isEmpty()) {
				initialSourceList.retain(
						new String[] { "eq-assign" }).retainWithAttributes(
								"vertex", dependents).process(new ASTCustomProcessor() {

									@Override
									public void process(ASTElement elem) {

										captureAncestorsOrSelf(activeList, elem);

									}
								});
				initialSourceList
						.retain(new String[] { "if" })
						.retainWithAttributes("vertex", dependents)
						.process(new ASTCustomProcessor() {
							@Override
							public void process(ASTElement elem) {
								ASTList dependentAssignments = elem
										.getChildren(new String[] { "then",
												"else" }).getChildren(
														new String[] { "eq-assign" });
								if (!dependentAssignments.isEmpty()) {
									captureAncestorsOrSelf(activeList, elem);

									dependentAssignments
											.process(new ASTCustomProcessor() {
												@Override
												public void process(
														ASTElement elem) {
													captureAncestorsOrSelf(
															activeList, elem);

												}
											});
								}

							}
						});
				tu.printElapsedTime("End Filtering");
				final ASTDocument astFromGraph1 = new ASTDocument("result");
				// The result root gets id "000000" so that it lines up with the numbering of the
				// source tree.
				final ASTElement targetRoot = astFromGraph1
						.getDocumentElement();
				targetRoot.setAttribute("id", "000000");
				final ASTElement root = astFromGraphSource
						.getDocumentElement();
				walkAndCopyActive(root, targetRoot, activeList);
				tu.printElapsedTime("walkAndCopyActive");
				final ListMap mapState = new ListMap();
				final ContentContainer<Boolean> ccChanged = new ContentContainer<Boolean>(
						false);
				ASTList initialList = astFromGraph1.getElementList();

				// The text-7 pseudo code is written before captureSingleTests flattens the tree;
				// the AST serialized below reflects the flattened form.
				generateIntermediatePseuodoCode(support, qualifiedVariablePath,
						astFromGraph1);
				captureSingleTests(initialList, mapState, ccChanged);

				final PrintWriter outGraphAstVariable = support
						.getNamedSupplementalPrintWriter("target-ast-3",
								fileName + "/" + variable);
				String seralize = astFromGraph1.serialize(true);
				outGraphAstVariable.print(seralize);
				support.flushAndClose(outGraphAstVariable);
				// The CSV holds a header, one condition and state row per entry, and then the same
				// map appended as JSON.
				final PrintWriter outCsv = support
						.getNamedSupplementalPrintWriter("target-csv",
								qualifiedVariablePath);
				outCsv.println("Condition,State");
				for (String key : mapState.keyList()) {
					outCsv.println(key + "," + mapState.get(key));
				}
				outCsv.print(GsonHelper.toJsonFormatted(mapState));
				support.flushAndClose(outCsv);
				String pseudoCodeFromGraph0 = generatePseudoCodeFromGraphAst(
						astFromGraph1, null);
				String pseudoCodeFromGraph1;
				// An empty result is replaced by the variable name, so every traced variable gets
				// text and HTML pages.
				if (pseudoCodeFromGraph0.trim().isEmpty()) {
					pseudoCodeFromGraph1 = variable;
				} else {
					pseudoCodeFromGraph1 = pseudoCodeFromGraph0;

				}

				if (!pseudoCodeFromGraph1.trim().isEmpty()) {

					final PrintWriter outGraphPseudCode1 = support
							.getNamedSupplementalPrintWriter("target-text-6",
									qualifiedVariablePath);

					final PrintWriter outGraphPseudCodeHtml = support
							.getNamedSupplementalPrintWriter("target-html-6",
									qualifiedVariablePath);

					outGraphPseudCode1.print(pseudoCodeFromGraph1);
					// Generate HTML
					final FileWalker fw = new FileWalker(
							StreamUtilities.stringToInputStream(pseudoCodeFromGraph1));
					final HtmlRoot htmlRoot = HtmlHelper.getRoot(
							qualifiedVariablePath, outGraphPseudCodeHtml);
					htmlRoot.addParagraph()
							.setAttribute("style", "text-align:center").addAnchor()
							.setAttribute("href", "../" + _OVERVIEW_HTML)
							.addContent("Show Overview");
					final HtmlTable htmlTable = htmlRoot.addTable();
					if (fileName != null && fileName.contains(_SE23)) {
						htmlTable.addRow().addCell().addPre()
								.addContent(_EA93LOP1);
						htmlTable
								.addRow()
								.addCell()
								.addPre()
								.addContent(
										_DBREAD_);
					}
					final Set<String> content = new HashSet<String>();
					while (fw.hasNext()) {
						String text1 = fw.next();
						// A line is dropped when a non-blank dead-code pattern matches the whole
						// line, or when identical text has already been written; lines containing
						// "jump-to" stay in the text output but not in the HTML.
						if (!((!deadCodeRegex.trim().isEmpty() && text1
								.matches(deadCodeRegex)) || content.contains(text1))) {
							content.add(text1);
							if (!text1.contains("jump-to")) {
								final String text = addHyperlink(variablesToTrace,
										fileName, variable, text1);

								addTextLine(htmlTable, text);
							}
						}
					}
					htmlRoot.print();
					support.flushAndClose(outGraphPseudCode1);
					support.flushAndClose(outGraphPseudCodeHtml);
				}
			}
		}
	}

	/**
	 * Copies into targetElem each child of sourceElem whose id is in activeList and recurses into
	 * it, so the copy keeps the source tree shape. Descent stops at any child not in the list, and
	 * a null argument does nothing.
	 */
	private void walkAndCopyActive(ASTElement sourceElem,
			ASTElement targetElem, SortedSet<String> activeList) {
		if (sourceElem == null) {
		} else if (targetElem == null) {
		} else {
			// walk
			for (ASTElement sourceChild : sourceElem.getChildren()) {
				final String id = sourceChild.getAttribute("id");
				if (activeList.contains(id)) {
					ASTElement targetChild = targetElem.importElement(
							sourceChild, false);
					targetElem.appendChild(targetChild);
					walkAndCopyActive(sourceChild, targetChild, activeList);
				}
			}
		}
	}

	/**
	 * Writes one preformatted row per pseudo code line.
	 */
	private void addTextLine(HtmlTable htmlTable, String text1) {
		final HtmlPre addPre = htmlTable.addRow().addCell().addPre();
		addPre.addContent(text1);
	}

	/**
	 * Adds the ids of the element and every ancestor, since a kept element is only reachable
	 * through kept parents.
	 */
	private void captureAncestorsOrSelf(SortedSet<String> activeList,
			ASTElement elem) {
		activeList.addAll(elem.getAncestorsOrSelf().getAttribute("id"));
	}

	/**
	 * Turns "IF(" and operator characters into spaces, splits the rest into terms, and links every
	 * traced variable other than the page's own to its sibling page, with "#" escaped as %23. For
	 * example, on the page for TOTAL, "IF(TOTAL > LIMIT)" with LIMIT traced gets LIMIT replaced by
	 * an anchor to ../file/LIMIT.html. Replacement is a plain text replace of every occurrence.
	 */
	private String addHyperlink(List<String> variablesToTrace,
			final String filePath, final String variable, String text) {
		final String isolated = StringUtils.normalizeSpace(text.replace("IF(",
				"").replaceAll("[\\!\\=\\<\\>\\(\\)\\+\\-/\\*]", " "));
		Map<String, String> mapLink = new HashMap<String, String>();
		for (final String term : isolated.split(" ")) {
			if (variablesToTrace.contains(term)) {
				if (!variable.equals(term)) {
					String safeTerm = term.replace("#", "%23");
					String safeFile = filePath.replace("#", "%23");
					mapLink.put(term, "<a href='../" + safeFile + "/"
							+ safeTerm + ".html" + "'>" + term + "</a>");
				}
			}
		}
		for (String key : mapLink.keySet()) {
			text = text.replace(key, mapLink.get(key));
		}
		return text;
	}

	/**
	 * Returns the text unchanged when s1 does not occur.
	 */
	private String replaceContent(String text, String s1, String s2) {
		if (text.contains(s1)) {
			return text.replace(s1, s2);
		}
		return text;
	}

	/**
	 * Adds one cell listing the modules on the given edges; an empty list gets a non-breaking
	 * space. Each module links to module/variable.html when the variable is traced, so in one call
	 * either every entry is a link or none is.
	 */
	private void addTableList(String fileName, HtmlRow htmlRow,
			Edge[] readEdges, String variable, List<String> variables) {
		if (readEdges.length == 0) {
			htmlRow.addCell().addContent("&nbsp;");
		} else {
			final HtmlTable htmlSubtable = htmlRow.addCell().addTable();
			for (Edge e : readEdges) {
				String module = e.getTargetBaseName();
				final HtmlCell td = htmlSubtable.addRow().addCell();
				final String html;
				if (variables.contains(variable)) {
					html = "<a href='" +
							(module + "/" + variable).replace("#", "%23") + ".html" + "'>"
							+ module + "</a>";
				} else {
					html = module;
				}
				td.addContent(html);
			}
		}
	}

	/**
	 * Tracks, per variable, the highest SSA instance number seen and a second value: it starts as
	 * the previous maximum when a higher one arrives, and is overwritten by any later number that
	 * is not higher. Same values, a maximum of 0 or no second value mean READ; anything else means
	 * UPDATE. A_0 then A_1 gives max 1 and second value 0, so UPDATE; a lone B_2 gives -1 for the
	 * second value, so READ. The file name is returned unchanged.
	 */
	private String updateInstanceGraph(Graph graph, final String nameofFile,
			Graph graphVariableUsage) {
		final Map<String, Integer> mapInstanceMin = new HashMap<String, Integer>();
		final Map<String, Integer> mapInstanceMax = new HashMap<String, Integer>();
		for (Vertex v : graph.getVertexList(OntClass.VARIABLE)) {
			final String instance = v.getBaseName();
			final String varName = StringUtils.substringBeforeLast(instance,
					"_");
			if (!varName.isEmpty() && !varName.matches("R\\d+")
					&& !varName.contains("'") && !StringUtils.isNumeric(varName)) {
				final Integer instanceNumber = IntegerUtilities
						.getValue(StringUtils.substringAfterLast(instance, "_"));
				if (mapInstanceMax.containsKey(varName)) {
					if (instanceNumber.intValue() > mapInstanceMax.get(varName)
							.intValue()) {
						if (!mapInstanceMin.containsKey(varName)) {
							mapInstanceMin.put(varName, mapInstanceMax.get(varName));
						}
						mapInstanceMax.put(varName, instanceNumber);
					} else {
						mapInstanceMin.put(varName, instanceNumber);
					}
				} else {
					mapInstanceMax.put(varName, instanceNumber);
				}
			}
		}
		final Vertex vModule = graphVariableUsage.findOrCreateVertex(
				OntClass.MODULE, nameofFile);
		final Set<String> keyList = mapInstanceMax.keySet();
		for (final String key : keyList) {
			final Vertex vVariable = graphVariableUsage.findOrCreateVertex(
					OntClass.VARIABLE, key);
			final Integer maxInstance = getInstanceNumber(mapInstanceMax, key);
			final Integer minInstance = getInstanceNumber(mapInstanceMin, key);
			if (minInstance.intValue() == maxInstance.intValue()) {
				// "RD"
				vModule.addEdge(OntProperty.READ, vVariable);
			} else if (maxInstance.intValue() == 0) {
				// RD
				vModule.addEdge(OntProperty.READ, vVariable);
			} else if (minInstance.intValue() == -1) {
				// RD
				vModule.addEdge(OntProperty.READ, vVariable);
			} else {
				// "UPD"
				vModule.addEdge(OntProperty.UPDATE, vVariable);
			}

		}
		return nameofFile;
	}

	/**
	 * -1 marks a variable with no recorded value in the map.
	 */
	private Integer getInstanceNumber(Map<String, Integer> mapInstance,
			String key) {
		if (mapInstance.containsKey(key)) {
			return mapInstance.get(key);
		} else {
			return -1;
		}
	}

	/**
	 * Writes the filtered pseudo code for one variable to target-text-7 under the file and
	 * variable path.
	 */
	private void generateIntermediatePseuodoCode(final ITaskSupport support,
			String qualifiedVariablePath, final ASTDocument astFromGraph)
			throws IOException {
		PrintWriter outFilteredPseudoCode = support
				.getNamedSupplementalPrintWriter("target-text-7",
						qualifiedVariablePath);
		String pseudoCodeFromFilteredGraph = generatePseudoCodeFromGraphAst(
				astFromGraph, qualifiedVariablePath);
		outFilteredPseudoCode.print(pseudoCodeFromFilteredGraph);
		support.flushAndClose(outFilteredPseudoCode);
	}

	/**
	 * First collects every if element, then rewrites them in a second pass so the tree is not
	 * changed while being collected. An if whose only branch holds no direct eq-assign but does
	 * hold a nested if has its condition text recorded as true for a then branch or false for an
	 * else branch. The branch and the if are then removed while their children stay, so the nested
	 * if moves up.
	 */
	private void captureSingleTests(ASTList initialList,
			final ListMap mapState, final ContentContainer<Boolean> ccChanged) {
		final ASTList ancestors = new ASTList();
		initialList.process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				if (elem.testName(new String[] { "if" })) {
					ancestors.add(elem);
				}
			}
		});
		ancestors.process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				ASTList children = elem.getChildren(new String[] { "then", "else" });
				if (children.size() == 1) {
					ASTElement child = children.getFirstElement();
					if (!child.hasChild(new String[] { "eq-assign" })) {
						if (child.hasChild(new String[] { "if" })) {
							if (elem.hasChild(new String[] { "then" })) {
								mapState.put(elem.getAttribute("text"), true);
							} else {
								mapState.put(elem.getAttribute("text"), false);
							}
							children.removeElementPreserveChildren();
							elem.removeElementPreserveChildren();
						}
					}
				}
			}
		});

	}

	/**
	 * The fileName argument does not affect the output; generation always starts at the document
	 * element.
	 */
	private String generatePseudoCodeFromGraphAst(ASTDocument astFromGraph,
			String fileName) {
		final StringBuffer sb = new StringBuffer();
		walkAndGeneratePseudoCodeFromGraphAst(astFromGraph.getDocumentElement(),
				"", sb);
		return sb.toString();
	}

	/**
	 * Each element starts a new line with its line-count attribute left-padded to six characters,
	 * then four spaces of indent per depth. then and else print in upper case, other elements
	 * print their text attribute, and unknown and jump elements print only the count. Output
	 * therefore begins with a newline.
	 */
	private void walkAndGeneratePseudoCodeFromGraphAst(ASTElement elem,
			String indent, StringBuffer sb) {
		sb.append("\n");
		sb.append(StringUtils.leftPad(elem.getAttribute("line-count"), 6));
		sb.append(indent);
		if (elem.testName(new String[] { "then" })) {
			sb.append("then".toUpperCase());
		} else if (elem.testName(new String[] { "else" })) {
			sb.append("else".toUpperCase());
		} else if (!elem.testName(new String[] { "unknown" })) {
			if (!elem.testName(new String[] { "jump" })) {

				sb.append(elem.getAttribute("text"));
			}
		}
		for (final ASTElement child : elem.getChildren()) {
			walkAndGeneratePseudoCodeFromGraphAst(child, indent + "    ", sb);
		}
	}

	/**
	 * Creates an AST wrapper for every logic, directive, transfer-target and transfer-point vertex
	 * and records dependency lists for directives. It attaches the START wrapper to the root and
	 * walks control edges until a pass reports no change. It then walks from any wrapper never
	 * placed, and finally appends every still parentless element to the root so no vertex is
	 * dropped.
	 */
	private ASTDocument buildAstFromGraph(final Graph graph,
			final Vertex vTreeTop, Set<String> loopSet,
			SortedMap<String, List<String>> dependenciesMap,
			SortedMap<String, String> equivalanceMap) {
		final ASTDocument ast = new ASTDocument("result");
		final Map<Vertex, AstGraph> mapVertex2Ast = new HashMap<Vertex, AstGraph>();
		for (final Vertex v : graph.getVertexList(OntClass.COMPUTATIONALLOGIC)) {
			AstComputationalLogic astGraph = new AstComputationalLogic(v, ast,
					loopSet, equivalanceMap);
			mapVertex2Ast.put(v, astGraph);
		}
		// Handle Dependencies then build other vertices
		for (final Vertex v : graph
				.getVertexList(OntClass.COMPUTATIONALDIRECTIVE)) {
			// For every vertex a directive calculates or references, the list receives the
			// operations it transitively depends on, followed by the directive's own name.
			for (final Edge e : v.getEdgeList(OntProperty.CALCULATES)) {
				List<String> dependencies;
				final Vertex vTarget = e.getTargetVertex();
				String baseName = vTarget.getBaseName();
				if (!dependenciesMap.containsKey(baseName)) {
					dependenciesMap.put(baseName, new ArrayList<String>());
				}
				dependencies = dependenciesMap.get(baseName);
				walkAndCaptureDependencies(vTarget, dependencies,
						new HashSet<Vertex>());
				dependencies.add(v.getName());
			}
			for (final Edge e : v.getEdgeList(OntProperty.REFERENCED_BY)) {
				List<String> dependencies;
				final Vertex vTarget = e.getTargetVertex();
				String baseName = vTarget.getBaseName();
				if (!dependenciesMap.containsKey(baseName)) {
					dependenciesMap.put(baseName, new ArrayList<String>());
				}
				dependencies = dependenciesMap.get(baseName);
				walkAndCaptureDependencies(vTarget, dependencies,
						new HashSet<Vertex>());
				dependencies.add(v.getName());
			}
			final AstComputationalDirective astGraph = new AstComputationalDirective(
					v, ast, loopSet, equivalanceMap);
			mapVertex2Ast.put(v, astGraph);
		}
		for (final Vertex v : graph.getVertexList(OntClass.TRANSFERTARGET)) {
			AstTransferTarget astGraph = new AstTransferTarget(v, ast, loopSet,
					equivalanceMap);
			mapVertex2Ast.put(v, astGraph);
		}
		for (final Vertex v : graph.getVertexList(OntClass.TRANSFERPOINT)) {
			AstTransferPoint astGraph = new AstTransferPoint(v, ast, loopSet,
					equivalanceMap);
			mapVertex2Ast.put(v, astGraph);
		}
		final AstGraph astGraph = mapVertex2Ast.get(vTreeTop);
		if (astGraph != null) {
			ast.getDocumentElement().appendChild(astGraph.getElem());
			final Set<AstGraph> processed = new HashSet<AstGraph>();
			ContentContainer<Boolean> ccChanged = new ContentContainer<Boolean>(
					false);
			// Each pass starts with an empty visited set, and the loop repeats until no append
			// reports a change; processed keeps growing across passes.
			do {
				ccChanged.setValue(false);
				walkAndBuildAstFromGraph(astGraph, mapVertex2Ast, ccChanged,
						new HashSet<Edge>(), processed);

			} while (ccChanged.getValue().booleanValue());
			for (final Vertex v : mapVertex2Ast.keySet()) {
				final AstGraph astGraph2 = mapVertex2Ast.get(v);
				if (!processed.contains(astGraph2)) {
					walkAndBuildAstFromGraph(astGraph2, mapVertex2Ast,
							ccChanged, new HashSet<Edge>(), processed);
				}
			}
			for (final Vertex v : mapVertex2Ast.keySet()) {
				final AstGraph graphAst = mapVertex2Ast.get(v);
				final ASTElement target = graphAst.getElem();
				if (target.getParent() == null) {
					ast.getDocumentElement().appendChild(target);
				}
			}
		} else {
			CoreLogger.showError("Unable to create AST", vTreeTop);
		}
		return ast;
	}

	/**
	 * Walks backwards through calculations. For a variable it adds each calculating operation's
	 * name, then recurses into every variable that operation references; visited stops cycles. C_1
	 * calculated by op1 from A_1, with A_1 calculated by op0, gives [op1, op0].
	 */
	private void walkAndCaptureDependencies(Vertex v, List<String> result,
			HashSet<Vertex> visited) {
		if (!visited.contains(v)) {
			visited.add(v);
			for (final Edge e : v.getEdgeList(OntProperty.CALCULATED_BY)) {
				Vertex vOp = e.getTargetVertex();
				result.add(vOp.getName());
				for (final Edge eRef : vOp
						.getEdgeList(OntProperty.REFERENCED_BY)) {
					walkAndCaptureDependencies(eRef.getTargetVertex(), result,
							visited);
				}

			}

		}

	}

	/**
	 * Follows JUMP, NEXT_IN_SEQUENCE and the true and false branch edges, each edge once per pass.
	 * When the vertex has any JUMP edge, both its JUMP and NEXT_IN_SEQUENCE targets become
	 * children; otherwise the next target becomes a sibling. The true and false targets go to
	 * their own branch appenders. Append failures are logged and the walk still descends.
	 */
	private void walkAndBuildAstFromGraph(AstGraph astGraph,
			final Map<Vertex, AstGraph> mapVertex2Ast,
			final ContentContainer<Boolean> ccChanged,
			final HashSet<Edge> visited, final Set<AstGraph> processed) {
		final Vertex v = astGraph.getVertex();
		final Edge[] edgeList = v
				.getEdgeList(OntProperty.JUMP,
						OntProperty.NEXT_IN_SEQUENCE,
						OntProperty.NEXT_IN_SEQUENCE_IF_TRUE,
						OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
		for (final Edge e : edgeList) {
			if (!visited.contains(e)) {
				visited.add(e);
				final Vertex vTarget = e.getTargetVertex();
				final AstGraph astGraphChild = mapVertex2Ast.get(vTarget);
				if (astGraphChild != null) {
					try {
						switch (e.getEdgeType()) {
						case JUMP:
						case NEXT_IN_SEQUENCE:
							if (v.hasEdge(OntProperty.JUMP)) {
								astGraph.appendChild(astGraphChild, ccChanged);
								processed.add(astGraphChild);
								break;
							} else {
								astGraph.appendSibling(astGraphChild, ccChanged);
								processed.add(astGraphChild);
								break;
							}

						case NEXT_IN_SEQUENCE_IF_TRUE:
							astGraph.appendChildTrue(astGraphChild, ccChanged);
							processed.add(astGraphChild);
							break;
						case NEXT_IN_SEQUENCE_IF_FALSE:
							astGraph.appendChildFalse(astGraphChild, ccChanged);
							processed.add(astGraphChild);
							break;
						default:
							CoreLogger.showError("Unknown Edge Type", e);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						CoreLogger.showError("AST BUILDER ERROR",
								e1.getMessage());
					}
					walkAndBuildAstFromGraph(astGraphChild, mapVertex2Ast,
							ccChanged, visited, processed);
				} else {
					CoreLogger.showError("Unable to find Ast Graph from Vertex",
							vTarget);
				}

			}
		}
	}

	/**
	 * Imports the graph into the isolation-logic graph and, from its START vertex, collects loop
	 * paths, sorts them by length (shortest first), groups them by the target of their last step
	 * and puts those final steps into setLoopTriples. The imported graph is returned and the
	 * caller builds its AST from it.
	 */
	private Graph removeLoops(final Graph graph,
			final List<Stack<VertexTriple>> listLoops,
			final Set<VertexTriple> setLoopTriples, final ITaskSupport support) {
		Graph graphAnalysis = support.getLocalGraph("isolation-logic");
		graphAnalysis.importGraph(graph);
		final Vertex vTreeTop = graphAnalysis.findVertex(
				OntClass.TRANSFERTARGET, "start".toUpperCase());
		if (vTreeTop != null) {
			walkAndFindLoops(vTreeTop, listLoops, new Stack<VertexTriple>(),
					new HashSet<Edge>());
			// Sort the Loops based on size of stack
			Collections.sort(listLoops, new Comparator<Stack<VertexTriple>>() {
				@Override
				public int compare(Stack<VertexTriple> o1,
						Stack<VertexTriple> o2) {
					final Integer size1 = o1.size();
					final Integer size2 = o2.size();
					return size1.compareTo(size2);
				}

			});
			final Map<Vertex, List<Stack<VertexTriple>>> mapLoops = new HashMap<Vertex, List<Stack<VertexTriple>>>();
			for (int p1 = 0; p1 < (listLoops.size() - 1); p1++) {
				final Stack<VertexTriple> stack1 = listLoops.get(p1);
				final Vertex vLabel1 = stack1.get(stack1.size() - 1)
						.getTargetVertex();
				System.out.println(vLabel1);
				for (int p2 = p1 + 1; p2 < (listLoops.size() - 1); p2++) {
					final Stack<VertexTriple> stack2 = listLoops.get(p2);
					final Vertex vLabel2 = stack2.get(stack2.size() - 1)
							.getTargetVertex();
					if (!mapLoops.containsKey(vLabel2)) {
						mapLoops.put(vLabel2, new ArrayList<Stack<VertexTriple>>());
					}
					mapLoops.get(vLabel2).add(stack2);

				}
			}
			final Set<Vertex> keySet = mapLoops.keySet();
			for (final Vertex key : keySet) {
				final List<Stack<VertexTriple>> list = mapLoops.get(key);
				for (Stack<VertexTriple> stack : list) {
					final VertexTriple t = stack.get(stack.size() - 1);
					setLoopTriples.add(t);
				}
			}

		} else {
			CoreLogger.showError("No Start Vertex Found", vTreeTop);
		}
		return graphAnalysis;
	}

	/**
	 * Depth-first walk over sequence and branch edges. The visited set spans the whole walk, so
	 * each edge is entered once, while the stack holds the current path. When an already visited
	 * edge is met, a copy of the path is recorded if its top step ends at a transfer target and
	 * starts at a logic vertex or a transfer point.
	 */
	private void walkAndFindLoops(final Vertex v,
			final List<Stack<VertexTriple>> listLoops,
			Stack<VertexTriple> stack, final Set<Edge> visited) {
		count++;
		if (count % 1000 == 0) {
			System.out.println(count / 1000);
		}

		for (final Edge e : v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE,
				OntProperty.NEXT_IN_SEQUENCE_IF_TRUE,
				OntProperty.NEXT_IN_SEQUENCE_IF_FALSE)) {
			final VertexTriple triple = new VertexTriple(v, e);
			if (!visited.contains(e)) {
				stack.push(triple);
				visited.add(e);
				walkAndFindLoops(e.getTargetVertex(), listLoops, stack, visited);
				stack.pop();
			} else {
				if (!stack.isEmpty()) {
					final VertexTriple tLoop = stack.peek();
					final Stack<VertexTriple> stackClone = new Stack<VertexTriple>();
					stackClone.addAll(stack);
					if (tLoop.getTargetVertex().getType() == OntClass.TRANSFERTARGET) {
						if (tLoop.getSourceVertex().getType() == OntClass.COMPUTATIONALLOGIC) {
							listLoops.add(stackClone);
						} else if (tLoop.getSourceVertex().getType() == OntClass.TRANSFERPOINT) {
							listLoops.add(stackClone);
						}
					}
				} else {
					CoreLogger.showError("Loop Stack is empty", "");
				}
			}
		}

	}

	/**
	 * Groups BAS and JAS calls by target; for operands "R14,SUBX" the return register is R14 and
	 * the target is SUBX.
	 */
	private SortedMap<String, SortedSet<TpfMethodCall>> getMethodCalls(
			final ListingSummary listingSummary) {
		final SortedMap<String, SortedSet<TpfMethodCall>> mapMethods = new TreeMap<String, SortedSet<TpfMethodCall>>();
		for (final Integer lineNumber : listingSummary.lineNumbers()) {
			final ListFileSegments lfs = listingSummary
					.getListFileSegments(lineNumber);
			if (lfs.getOpCode().equals("BAS") || lfs.getOpCode().equals("JAS")) {
				final String operands = lfs.getOperands();
				final String returnRegister = StringUtils.substringBefore(
						operands, ",");
				final String target = StringUtils.substringAfter(operands, ",");
				final TpfMethodCall tpfMethodCall = new TpfMethodCall(target,
						returnRegister);
				if (!mapMethods.containsKey(target)) {
					mapMethods.put(target, new TreeSet<TpfMethodCall>());
				}
				mapMethods.get(target).add(tpfMethodCall);
			}
		}
		return mapMethods;
	}

	/**
	 * Keeps every uncommented valid statement that is not part of a method body, in order, keyed
	 * from 0.
	 */
	private ListingSummary getListNoMethods(
			final SortedMap<String, List<Integer>> mapMethods,
			final ListingSummary listingSource) {
		final ListingSummary listingTarget = new ListingSummary();
		final Set<Integer> dropList = new HashSet<Integer>();
		Set<String> keys = mapMethods.keySet();
		for (final String name : keys) {
			final List<Integer> list = mapMethods.get(name);
			for (Integer lineNumber : list) {
				dropList.add(lineNumber);
			}
		}
		List<Integer> lineNumbers = listingSource.getLineNumbers();
		for (Integer lineNumber : lineNumbers) {
			if (!dropList.contains(lineNumber)) {
				final ListFileSegments lfs = listingSource.getListFileSegments(lineNumber);
				if (!lfs.isCommented() && lfs.isValidSatement()) {
					listingTarget.add(listingTarget.size(), lfs);
				}
			}
		}
		return listingTarget;
	}

	/**
	 * Replaces each BAS or JAS line by a clone of the called method's lines, named with the method
	 * name, "+" and an alphabetic counter for that method, starting at 0 for the first call.
	 * Clones also receive the set of labels defined in the body. Lines of the form BR register are
	 * left out, so the inlined body runs on into the line after the call. A call to an unknown
	 * method is logged and emits nothing.
	 */
	private ListingSummary getListInlineMethods(
			final SortedMap<String, List<Integer>> mapMethods,
			final ListingSummary listingSource,
			final ListingSummary listingOriginal) {
		final ListingSummary listingTarget = new ListingSummary();

		Map<String, Integer> mapCloneCount = new HashMap<String, Integer>();
		List<Integer> lineNumbers = listingSource.getLineNumbers();
		Set<String> keys1 = mapMethods.keySet();
		Set<Integer> methodLines = new HashSet<Integer>();
		for (final String key : keys1) {
			List<Integer> list = mapMethods.get(key);
			methodLines.addAll(list);
		}

		for (Integer lineNumber : lineNumbers) {
			final ListFileSegments lfs = listingSource
					.getListFileSegments(lineNumber);
			// Method call: inline a clone of the method body
			if (lfs.getOpCode().equals("BAS")
					|| lfs.getOpCode().equals("JAS")) {
				final String nameMethod = StringUtils.substringAfter(
						lfs.getOperands(), ",");
				Set<String> labels = new HashSet<String>();
				int countClone;
				if (!mapCloneCount.containsKey(nameMethod)) {
					countClone = 0;
				} else {
					countClone = mapCloneCount.get(nameMethod).intValue() + 1;
				}
				mapCloneCount.put(nameMethod, countClone);
				final String prefix = nameMethod
						+ "+"
						+ SuffixCounter.toAlphabeticRadix(countClone)
								.toUpperCase();
				final List<Integer> methodLineNumbers = mapMethods
						.get(nameMethod);
				if (methodLineNumbers != null) {
					for (Integer lineNumberMethod : methodLineNumbers) {
						final ListFileSegments lfsMethodOrig = listingOriginal
								.getListFileSegments(lineNumberMethod);
						final String label = lfsMethodOrig.getLabel();
						if (label != null) {
							labels.add(label);
						}
					}
					for (Integer lineNumberMethod : methodLineNumbers) {
						final ListFileSegments lfsMethodOrig = listingOriginal
								.getListFileSegments(lineNumberMethod);
						final String opCode = lfsMethodOrig.getOpCode();
						if (!(opCode.equals("BR") && lfsMethodOrig
								.getOperands().matches("R\\d+"))) {
							final ListFileSegments lfsMethod = lfsMethodOrig
									.clone(prefix, labels);
							listingTarget.add(listingTarget.size(), lfsMethod);

						}
					}
				} else {
					CoreLogger
							.showError("Unable to find Method", nameMethod);
				}

			} else {
				if (!methodLines.contains(lineNumber)) {
					if (!lfs.isCommented() && lfs.isValidSatement()) {
						listingTarget.add(listingTarget.size(), lfs);
					}
				}
			}
		}
		return listingTarget;
	}

	/**
	 * Scans the listing; a label that is a call target opens a method, and every later line,
	 * including the closing BR, is added to it. A BR whose operands match, as a regular
	 * expression, the return register of the first recorded call closes the method. Labels are
	 * only tested outside a method, so a target labelled inside another body never opens its own
	 * range.
	 */
	private SortedMap<String, List<Integer>> getMethods(
			final SortedMap<String, SortedSet<TpfMethodCall>> mapMethodCalls,
			final ListingSummary listingSummary) {
		final SortedMap<String, List<Integer>> result = new TreeMap<String, List<Integer>>();
		final Set<String> methodNames = mapMethodCalls.keySet();
		final ContentContainer<ListStatus> ccStatus = new ContentContainer<ListStatus>(
				ListStatus.OUTSIDE_METHOD);
		final ContentContainer<String> ccCurrentMethod = new ContentContainer<String>(
				null);
		for (final Integer lineNumber : listingSummary.lineNumbers()) {
			final ListFileSegments lfs = listingSummary
					.getListFileSegments(lineNumber);
			if (ccStatus.getValue() == ListStatus.OUTSIDE_METHOD) {
				final String label = lfs.getLabel();
				if (methodNames.contains(label)) {
					// Start of Method
					ccStatus.setValue(ListStatus.METHOD_STARTED);
					final ArrayList<Integer> list = new ArrayList<Integer>();
					list.add(lineNumber);
					result.put(label, list);
					ccCurrentMethod.setValue(label);
				}
			} else if (ccStatus.getValue() == ListStatus.METHOD_STARTED) {
				final List<Integer> list = result.get(ccCurrentMethod
						.getValue());
				list.add(lineNumber);
				if (lfs.getOpCode().equals("BR")) {
					final String label = ccCurrentMethod.getValue();
					final SortedSet<TpfMethodCall> calls = mapMethodCalls
							.get(label);
					if (calls != null) {
						final String returnRegister = calls.first()
								.getReturnRegister();
						if (lfs.getOperands().matches(returnRegister)) {
							ccStatus.setValue(ListStatus.OUTSIDE_METHOD);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds one MethodContent per method, each on its own local graph named "logic-model" plus
	 * the method name.
	 */
	private SortedMap<String, MethodContent> getMethodDeclarations(
			final SortedMap<String, List<Integer>> mapMethods,
			final ListingSummary listingSummary, final ITaskSupport support,
			final Map<String, String> mapLiterals) {
		final SortedMap<String, MethodContent> results = new TreeMap<String, MethodContent>();
		for (final String name : mapMethods.keySet()) {
			Graph graph = support.getLocalGraph("logic-model" + name);
			MethodContent mc = new MethodContent(mapMethods.get(name),
					listingSummary, graph, mapLiterals);
			results.put(name, mc);
		}
		return results;

	}

	/**
	 * Rewrites the graph in three passes. Each no-operation directive and each return vertex is
	 * bypassed: every predecessor gets, to every successor, an edge of the inverse of its incoming
	 * type, and the vertex is then deactivated. Each if vertex with one jump-to successor is
	 * merged with it into a single condition vertex.
	 */
	private void finalizeGraph(final Graph graph) {
		// Remove no-operations
		for (final Vertex v : graph
				.getVertexList(OntClass.COMPUTATIONALDIRECTIVE)) {
			final String baseName = v.getBaseName();
			if (baseName.contains("no-operation")) {
				for (final Edge einverse : v.getInverseEdges()) {
					final Vertex vIncoming = einverse.getTargetVertex();
					final OntProperty propIncoming = einverse.getEdgeType()
							.getInverse();
					for (final Edge eforward : v.getForwardEdges()) {
						final Vertex vOutgoing = eforward.getTargetVertex();
						vIncoming.addEdge(propIncoming, vOutgoing);
					}
				}
				v.deactivate();
			}
		}
		// Remove Return Points
		for (final Vertex v : graph.getVertexList(OntClass.RETURN)) {
			for (final Edge einverse : v.getInverseEdges()) {
				final Vertex vIncoming = einverse.getTargetVertex();
				final OntProperty propIncoming = einverse.getEdgeType()
						.getInverse();
				for (final Edge eforward : v.getForwardEdges()) {
					final Vertex vOutgoing = eforward.getTargetVertex();
					vIncoming.addEdge(propIncoming, vOutgoing);
				}
			}
			v.deactivate();
		}

		// Migrate Previous Next Relationships
		for (final Vertex v : graph.getVertexList(OntClass.COMPUTATIONALLOGIC)) {
			if (v.testProperty(VertexProperty.TYPE, "if")) {
				final Set<Edge> edges = getJumpToEdges(v);
				String baseName = v.getBaseName();
				// An "if" with no jump-to successor is bypassed, each predecessor keeping its edge
				// kind, and re-created as
				// an eq-assign directive whose name swaps "_if" for "_eq-assign", e.g. "100_if"
				// becomes "100_eq-assign".
				if (edges.size() == 0) {
					// Every predecessor is linked to every successor of the if.
					final Edge[] edgeList = v.getEdgeList(
							OntProperty.PREVIOUS_IN_SEQUENCE,
							OntProperty.PREV_IN_SEQUENCE_IF_TRUE,
							OntProperty.PREV_IN_SEQUENCE_IF_FALSE);
					for (final Edge ePrev : edgeList) {
						Edge[] edgeList2 = v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE,
								OntProperty.NEXT_IN_SEQUENCE_IF_TRUE,
								OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
						for (final Edge eNext : edgeList2) {
							final Vertex vPrev = ePrev.getTargetVertex();
							final Vertex vNext = eNext.getTargetVertex();
							vPrev.addEdge(
									ePrev.getEdgeType().getInverse(),
									vNext);
						}
					}
					final Vertex vDirective = graph
							.findOrCreateVertex(
									OntClass.COMPUTATIONALDIRECTIVE,
									baseName.replace("_if", "_eq-assign"));
					for (final Edge e : v.getEdges()) {
						vDirective.addEdge(e);
					}
					v.deactivate();
				} else if (edges.size() == 1) {
					final Edge e = edges.iterator().next();
					final Vertex vTarget = e.getTargetVertex();
					final String nameTarget1 = baseName;
					final String nameTarget2 = vTarget.getBaseName();
					final String location1 = StringUtils.substringBefore(
							nameTarget1, "_");
					final String location2 = StringUtils.substringBefore(
							nameTarget2, "_");
					final String text = v.getProperty(VertexProperty.CONDITIONS);
					final String opCode = vTarget.getProperty(VertexProperty.INSTRUCTIONS);
					final String logic;
					if (text == null) {
						CoreLogger.showError("CONDITIONS Property Expected", v);
						continue;
					}
					if (opCode == null) {
						CoreLogger.showError("OpCode is NULL", v);
						continue;
					}
					// The jump opcode picks the operator that replaces the placeholder; JCT gives
					// "?", and an unknown opcode is logged and leaves the bare placeholder as the
					// condition.
					switch (opCode) {
					case "JCT":
						logic = text.replace(" $$OPCODE$$ ", " ? ");
						break;
					case "JL":
					case "BL":
						logic = text.replace(" $$OPCODE$$ ", " < ");
						break;
					case "JNL":
					case "BNL":
						logic = text.replace(" $$OPCODE$$ ", " >= ");
						break;
					case "JH":
					case "BH":
						logic = text.replace(" $$OPCODE$$ ", " > ");
						break;
					case "JNH":
					case "BNH":
						logic = text.replace(" $$OPCODE$$ ", " <= ");
						break;
					case "BE":
						logic = text.replace(" $$OPCODE$$ ", " == ");
						break;
					case "JE":
						logic = text.replace(" $$OPCODE$$ ", " == ");
						break;
					case "BO":
						logic = text.replace(" $$OPCODE$$ ", " == ");
						break;
					case "JO":
						logic = text.replace(" $$OPCODE$$ ", " == ");
						break;
					case "JZ":
						logic = text.replace(" $$OPCODE$$ ", " == ");
						break;
					case "BZ":
						logic = text.replace(" $$OPCODE$$ ", " == ");
						break;
					case "BNZ":
						logic = text.replace(" $$OPCODE$$ ", " != ");
						break;
					case "JNZ":
						logic = text.replace(" $$OPCODE$$ ", " != ");
						break;
					case "BNE":
						logic = text.replace(" $$OPCODE$$ ", " != ");
						break;
					case "JNE":
						logic = text.replace(" $$OPCODE$$ ", " != ");
						break;
					default:
						CoreLogger.showError("Unknown OpCode", opCode);
						logic = " $$OPCODE$$ ";
						break;
					}

					final String name = location1 + "_" + location2 + "_if("
							+ logic + ")";
					final Vertex vResult = graph.findOrCreateVertex(
							OntClass.COMPUTATIONALLOGIC, name);
					// The if's edges are copied except those to the jump; the jump's edges are
					// copied except those back to the if, with their types passed through mapEdge.
					for (final Edge e1 : v.getEdges()) {
						final Vertex v1 = e1.getTargetVertex();
						if (!v1.equals(vTarget)) {
							vResult.addEdge(e1.getEdgeType(), v1);
						}
					}
					vResult.importProperties(v);
					for (final Edge e2 : vTarget.getEdges()) {
						final Vertex v2 = e2.getTargetVertex();
						if (!v2.equals(v)) {

							vResult.addEdge(mapEdge(e2.getEdgeType()), v2);
						}
					}
					deactivate(v);
					deactivate(vTarget);

				} else {
					CoreLogger.showError(
									"Only One NEXT_IN_SEQUENCE Expected", v);
				}
			}
		}
	}

	private void deactivate(Vertex v) {
		v.deactivate();
	}

	/**
	 * A jump that is taken becomes the true branch and a fall-through becomes the false branch, in
	 * both the forward and backward directions; other types pass through unchanged.
	 */
	private OntProperty mapEdge(OntProperty edgeType) {
		switch (edgeType) {
		case JUMP:
			return OntProperty.NEXT_IN_SEQUENCE_IF_TRUE;
		case NEXT_IN_SEQUENCE:
			return OntProperty.NEXT_IN_SEQUENCE_IF_FALSE;

		case JUMP_FROM:
			return OntProperty.PREV_IN_SEQUENCE_IF_TRUE;
		case PREVIOUS_IN_SEQUENCE:
			return OntProperty.PREV_IN_SEQUENCE_IF_FALSE;

		default:
			return edgeType;
		}
	}

	/**
	 * Returns the NEXT_IN_SEQUENCE edges to logic vertices whose TYPE is jump-to; finalizeGraph
	 * merges only when there is exactly one.
	 */
	private Set<Edge> getJumpToEdges(Vertex v) {
		final Set<Edge> edges = new HashSet<Edge>();
		final List<Edge> edges2 = Arrays.asList(v.getEdges(OntProperty.NEXT_IN_SEQUENCE,
				OntClass.COMPUTATIONALLOGIC));
		for (final Edge e : edges2) {
			if (e.getTargetVertex()
					.testProperty(VertexProperty.TYPE, "jump-to")) {
				edges.add(e);
			}
		}
		return edges;
	}

	/**
	 * For each top-level element, writes its resolved tree followed by a braced body listing the
	 * resolved assignments and returns found anywhere below it.
	 */
	private StringBuffer generatePseudoCode(TreeResolverConfig trc,
			ASTDocument ast) {
		final StringBuffer sb = new StringBuffer();
		for (ASTElement elem : ast.getDocumentElement().getChildren()) {
			sb.append(elem.resolveBinaryTree(trc) + "{\n");
			walkAndCapturePseudoCode(elem, sb, trc, "    ");
			sb.append("}\n");
		}
		return sb;
	}

	private void walkAndCapturePseudoCode(ASTElement parent, StringBuffer sb,
			TreeResolverConfig trc, String indent) {
		switch (parent.getName()) {
		case "eq-assign":
			sb.append(parent.resolveBinaryTree(trc));
			sb.append("\n");
			break;
		case "return":
			sb.append("return\n");
			break;
		default:
		}
		for (ASTElement elem : parent.getChildren()) {
			walkAndCapturePseudoCode(elem, sb, trc, indent);
		}
	}

	/**
	 * Builds one method element per transfer target and walks the graph from each, with a fresh
	 * visited stack for every method.
	 */
	private ASTDocument buildAST(Graph graph) {
		final ASTDocument ast = new ASTDocument("result");
		final ASTElement root = ast.getDocumentElement();
		for (Vertex v : graph.getVertexList(OntClass.TRANSFERTARGET)) {
			final ASTElement elemMethod = root.createAndAppend("method")
					.setAttribute("text", v.getBaseName());
			walkAndBuildAst(v, elemMethod, new Stack<Edge>());
		}
		return ast;

	}

	/**
	 * Emits AST nodes according to the vertex TYPE property, then continues along the vertex's
	 * sequence edges into the same parent. The then and else walks of an if share one visited
	 * stack, so edges taken under then are skipped under else. Assignment names have their SSA
	 * suffix removed.
	 */
	private void walkAndBuildAst(final Vertex v, final ASTElement parent,
			Stack<Edge> visited) {
		final String type = v.getProperty(VertexProperty.TYPE);
		if (type == null) {
			CoreLogger.showError("No Type Specified", v.getName());
		} else {
			switch (type) {
			case "no-operation":
				break;
			case "if":

				final ASTElement ifElem = parent.createAndAppend("if")
						.createAndAppend("condition")
						.createAndAppend("identifier")
						.setAttribute("description", v.getBaseName())
						.setAttribute("text", v.getBaseName());

				final ASTElement thenElem = ifElem.createAndAppend("then");
				walkEdges(v, thenElem, visited);
				final ASTElement elseElem = ifElem.createAndAppend("else");
				walkEdges(v, elseElem, visited);
				break;
			case "transfer-target":
				parent.createAndAppend("label")
						.setAttribute("description", v.getBaseName())
						.setAttribute("text", v.getBaseName());
				break;
			case "transfer-point":
				parent.createAndAppend("call")
						.setAttribute("description", v.getBaseName())
						.setAttribute("text", v.getBaseName());
				break;
			case "eq-assign":
				final String lhsName = getVariableName(v
						.getFirstEdge(OntProperty.CALCULATES));
				final String rhsName = getVariableName(v
						.getFirstEdge(OntProperty.REFERENCED_BY));
				if (lhsName != null && rhsName != null) {
					final ASTElement assign = parent.createAndAppend(
							"eq-assign").setAttribute("description",
							v.getBaseName());
					assign.createAndAppend("lhs")
							.createAndAppend("identifier")
							.setAttribute("text", lhsName);

					assign.createAndAppend("rhs")
							.createAndAppend("identifier")
							.setAttribute("text", rhsName);
				} else {
					CoreLogger.showError("Invalid Assignment ", v);
				}
				break;
			case "return":
				parent.createAndAppend("return").setAttribute("description",
						v.getBaseName());
				break;
			// For each calculated result, position "1" gives the quotient and position "2" the
			// remainder, built from the two referenced names in descending order.
			case "divide":
				// Find the two variables on the RHS
				for (final Edge eDivide : v
						.getEdgeList(OntProperty.CALCULATES)) {
					final Vertex vVar = eDivide.getTargetVertex();
					final String typeResult = vVar
							.getProperty(VertexProperty.TYPE);
					final ASTElement assign = parent.createAndAppend(
							"eq-assign").setAttribute("description",
							v.getBaseName());
					List<String> varNames = getVariableNames(v.getEdgeList(OntProperty.REFERENCED_BY));
					if (varNames.size() == 2) {
						final String var1 = varNames.get(0);
						final String var2 = varNames.get(1);
						switch (typeResult) {
						case "result":
							// Assignment: Result
							final String resultName = getVariableName(
									v.getEdgeList(OntProperty.CALCULATES), "1");
							assign.createAndAppend("lhs")
									.createAndAppend("identifier")
									.setAttribute("text", resultName)
									.setAttribute("type", typeResult);
							assign.createAndAppend("rhs")
									.createAndAppend("divide")
									.createAndAppend("identifier")
									.setAttribute("text", var1).getParent()
									.createAndAppend("identifier")
									.setAttribute("text", var2);
							break;
						case "remainder":
							// Assignment: Remainder
							final String remainderName = getVariableName(
									v.getEdgeList(OntProperty.CALCULATES), "2");
							assign.createAndAppend("lhs")
									.createAndAppend("identifier")
									.setAttribute("text", remainderName)
									.setAttribute("type", typeResult);
							assign.createAndAppend("rhs")
									.createAndAppend("modulus")
									.createAndAppend("identifier")
									.setAttribute("text", var1).getParent()
									.createAndAppend("identifier")
									.setAttribute("text", var2);
							break;
						default:
							CoreLogger.showError("Unknown Divide Type",
									typeResult);

						}

					} else {
						CoreLogger.showError("Two Variables Expected", v);
					}
				}

				break;

			default:
				int i = 1;
			}
			walkEdges(v, parent, visited);
		}

	}

	/**
	 * visited works as a set; each edge is followed once across the whole method walk.
	 */
	private void walkEdges(final Vertex v, final ASTElement parent,
			Stack<Edge> visited) {
		final Edge[] edgeList = v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE,
				OntProperty.NEXT_IN_SEQUENCE_IF_TRUE,
				OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
		for (final Edge e : edgeList) {
			if (!visited.contains(e)) {
				visited.push(e);
				final Vertex vTarget = e.getTargetVertex();
				walkAndBuildAst(vTarget, parent, visited);
			}
		}
	}

	/**
	 * Strips SSA suffixes and sorts in descending order: X_2 and Y_1 give [Y, X].
	 */
	private List<String> getVariableNames(Edge[] edgeList) {
		final List<String> result = new ArrayList<String>();
		for (Edge e : edgeList) {
			result.add(StringUtils.substringBeforeLast(e.getTargetBaseName(),
					"_"));
		}
		Collections.sort(result);
		Collections.reverse(result);

		return result;
	}

	/**
	 * Returns the suffix-stripped name of the first target with the given POSITION, or null when
	 * none matches.
	 */
	private String getVariableName(Edge[] edgeList, String position) {
		for (Edge e : edgeList) {
			final Vertex v = e.getTargetVertex();
			if (v.testProperty(VertexProperty.POSITION, position)) {
				return StringUtils.substringBeforeLast(e.getTargetBaseName(),
						"_");
			}
		}
		return null;
	}

	/**
	 * A null edge gives null, which walkAndBuildAst reports as an invalid assignment.
	 */
	private String getVariableName(Edge e) {
		if (e != null) {
			return StringUtils.substringBeforeLast(e.getTargetBaseName(), "_");
		}
		return null;
	}

	/**
	 * Targets variables with exactly two edges, one CALCULATED_BY and one REFERENCES. When the
	 * calculator is an eq-assign, the assignment's source takes over the reference, unless its
	 * name starts with "@" or contains a traced name; the assignment is removed, properties are
	 * copied and the variable deactivated. Otherwise, when the consumer is an eq-assign, the
	 * calculator calculates that assignment's target directly.
	 */
	private void simplifyGraph(final Graph graph,
			final List<String> variablesToTrace) {
		for (final Vertex v : graph.getVertexList(OntClass.VARIABLE)) {
			if (v.getEdgeCount() == 2
					&& v.hasEdge(OntProperty.CALCULATED_BY)
					&& v.hasEdge(OntProperty.REFERENCES)) {
				final Vertex vSource = v.getFirstVertex(OntProperty.CALCULATED_BY);
				if (vSource.testProperty(VertexProperty.TYPE, "eq-assign")) {
					Vertex vAssign = vSource;
					Vertex vVar = vAssign
							.getFirstVertex(OntProperty.REFERENCED_BY);
					if ((!vVar.getBaseName().startsWith("@"))
							&& !compressionExclusion(vVar.getBaseName(),
									variablesToTrace)) {
						Vertex vTarget = v.getFirstVertex(OntProperty.REFERENCES);
						vVar.addEdge(OntProperty.REFERENCES, vTarget);
						removeAssignment(vAssign);
						copyParameters(v, vVar);
						deactivate(v);
					}
				} else {
					Vertex vTarget = v.getFirstVertex(OntProperty.REFERENCES);
					if (vTarget.testProperty(VertexProperty.TYPE, "eq-assign")) {
						Vertex vAssign = vTarget;
						Vertex vVar = vAssign
								.getFirstVertex(OntProperty.CALCULATES);
						vSource.addEdge(OntProperty.CALCULATES, vVar);
						removeAssignment(vAssign);
						deactivate(v);
						copyParameters(v, vVar);
					}

				}
			}
		}

	}

	/**
	 * Substring test: a name such as TOTAL_2 or SUBTOTAL_1 is excluded when TOTAL is traced.
	 */
	private boolean compressionExclusion(String name,
			List<String> variablesToTrace) {
		for (final String vName : variablesToTrace) {
			if (name.contains(vName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies every property, overwriting the target's value, except POSITION, which is copied only
	 * when the target has none.
	 */
	private void copyParameters(Vertex vSource, Vertex vTarget) {
		for (final VertexProperty prop : vSource.getProperties()) {
			if (prop == VertexProperty.POSITION) {
				if (!vTarget.hasProperty(prop)) {
					vTarget.addProperty(prop, vSource.getProperty(prop));
				}
			} else {
				vTarget.addProperty(prop, vSource.getProperty(prop));
			}
		}

	}

	/**
	 * Links the first predecessor to the first NEXT_IN_SEQUENCE successor using the inverse of the
	 * predecessor edge type, then deactivates the assignment; with no predecessor, nothing
	 * changes.
	 */
	private void removeAssignment(Vertex vAssign) {
		Edge ePrev = vAssign.getFirstEdge2(OntProperty.PREVIOUS_IN_SEQUENCE,
				OntProperty.PREV_IN_SEQUENCE_IF_FALSE,
				OntProperty.PREV_IN_SEQUENCE_IF_TRUE);
		if (ePrev != null) {
			Vertex vPrev = ePrev.getTargetVertex();
			Vertex vNext = vAssign.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE);
			OntProperty prop = ePrev.getEdgeType().getInverse();
			vPrev.addEdge(prop, vNext);
			vAssign.deactivate();
		}

	}
}
