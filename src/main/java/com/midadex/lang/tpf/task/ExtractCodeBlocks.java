/*
 * Runs one analysis pass per input file over assembler-style source, parsing it into layouts,
 * linking the module to the macros it imports, building a control graph and AST, and turning
 * comparison and entry instructions into if and call nodes for local and global call graphs.
 * Graphs come from the support object: the per-file ones are reset on each run, while the global
 * call and import graphs keep growing across files only when detail results are "true". Steps run
 * in a fixed order: parse, import matrix, macro map, initial graph, AST, logic and assignment
 * passes, call graph, optional detail outputs, then closing the writers. On the last file the
 * import graph, call roots and cluster/community analysis are written for all files together.
 */
package com.midadex.lang.tpf.task;

import com.midadex.common.task.impl.FindCallRootImpl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.bre.MultiSelectDataDictionary;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.container.MacroDetails;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.container.NameValuePairData;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlCell;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlPre;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlSpan;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.louvain.LouvainAnalysis;
import com.midadex.framework.machine.learning.LoadDataDictionaryImpl;
import com.midadex.framework.machine.learning.NGramMap;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framewrk.container.FlagGlossary;
import com.midadex.lang.assembler.AssemblerAstProcessing;
import com.midadex.lang.assembler.Layout;
import com.midadex.lang.common.legacy.tools.singleton.NamePurposeMap;
import com.midadex.lang.common.legacy.tools.tika.singleton.NamePurpose;
import com.midadex.lang.tpf.AsmPseudoCodeGenerator;
import com.midadex.lang.tpf.TdfVariable;
import com.midadex.lang.tpf.TermFrequencyAnalysis;
import com.midadex.lang.tpf.TermFrequencyItem;
import com.midadex.lang.tpf.TpfAstProcessingImpl;
import com.midadex.lang.tpf.TpfCollection;
import com.midadex.lang.tpf.TpfDataDictionary;
import com.midadex.lang.tpf.TpfGraphProcessing;
import com.midadex.lang.tpf.TpfLanguageDefinition;
import com.midadex.lang.tpf.TpfLayout;
import com.midadex.lang.tpf.TpfSSAProcessing;
import com.midadex.lang.tpf.TpfUtils;
import com.midadex.lang.tpf.TpfVariableDefinition;
import com.midadex.lang.tpf.container.RegisterTrace;
import com.midadex.lang.tpf.data.LogicGroup;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Standalone task whose helper objects are created once per instance and reused for every file it
 * processes; the only static state is the shared tree-resolver configuration.
 */
public class ExtractCodeBlocks implements IStandaloneTask, TpfConstants {

    /**
     * HTML attribute that lets the community-name cell span all member rows of that community in
     * the membership table.
     */
    private static final String ROWSPAN = "rowspan";
    /**
     * Static and shared by all instances; each execute call replaces its multi-select data
     * dictionary, so resolving binary trees in detailProcessing and the logic graph uses the
     * dictionary loaded by the latest run.
     */
    private static final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.BUSINESS_PROGRAM_TEXT);

    /**
     * A run of if elements testing the same parameter is reported only when its size is greater
     * than this, so three or more entries are needed and two are ignored.
     */
    protected static final int _THRESHOLD_SEQUENCE_PATTERN = 2;

    /**
     * Singleton shared across files and instances; detailProcessing dumps everything it has
     * accumulated, not only the current file's entry.
     */
    private final TermFrequencyAnalysis tfa;
    private final TpfLanguageDefinition tld;
    private final AsmPseudoCodeGenerator tpcg;
    private final AssemblerAstProcessing tap;
    private final TpfGraphProcessing tgp;
    private final TpfSSAProcessing tsp;
    private final TpfDataDictionary tdd;

    /**
     * tgp is built from tld and tap, so those two must be assigned before it.
     */
    public ExtractCodeBlocks() {
        tfa = TermFrequencyAnalysis.getInstance();
        tld = new TpfLanguageDefinition();
        tpcg = new AsmPseudoCodeGenerator(tld);
        tap = new TpfAstProcessingImpl();
        tgp = new TpfGraphProcessing(tld, tap);
        tsp = new TpfSSAProcessing();
        tdd = new TpfDataDictionary();
    }

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        final TraceLogger traceLogger = new TraceLogger(this, support);
        traceLogger.captureMethod();
        
        // Looked up by the raw file name, which is not the normalized fileName built further down;
        // the item is passed into the initial graph build.
        TermFrequencyItem tfi = tfa.getTermFrequencyItem(support.getFileName());

        Graph graphImportsGlobal = support.getGraphImports();

        // The support object's graph slots are reused for other roles: the CRUD slot holds the
        // simplified global call graph, the API slot holds data flow, and the local CICS slot
        // holds this file's call graph.
        Graph graphCallsGlobal = support.getGraphCalls();
        Graph graphCallsSimplifiedGlobal = support.getGraphCrud();
        Graph graphDataFlow = support.getGraphAPI();

        Graph graphCallsLocal = support.getGraphLocalCics();

        Graph graph = support.getGraphLocalCall();
        Graph graphReduced = support.getGraphLocalGoto();
        Graph graphSSA = support.getGraphLocalSSA();
        Graph graphLogic = support.getGraphLocalLogic();
        // Per-file graphs are cleared so nothing from the previous file carries over;
        // graphDataFlow and graphCallsSimplifiedGlobal are not reset anywhere in this method.
        graph.reset();
        graphReduced.reset();
        graphSSA.reset();
        graphLogic.reset();
        graphCallsLocal.reset();

        // Global graphs are cleared on the first file, and on every file when detail results is
        // not "true" (compared ignoring case), so in that mode they hold only the current file
        // when the last-file outputs are written. Example: detail "TRUE" on the third file keeps
        // the first two files' data.
        if (support.isFirstFile() || !support.getParameterValue(PARAMETER_DETAIL_RESULTS).equalsIgnoreCase("true")) {
            graphCallsGlobal.reset();
            graphImportsGlobal.reset();
        }

        // Supplemental JSON sources are looked up by key; ddMain feeds the multi-select
        // dictionary, spelling and npm go to the community analysis, and flagGlossary and
        // abbreviations go to the initial graph build.
        final NameValueListPairData ddMain = support.getOrCreateSupplementalJsonSource("source-global-json-1", NameValueListPairData.class);
        final NameValuePairData spelling = support.getOrCreateSupplementalJsonSource("source-global-json-3", NameValuePairData.class);
        final FlagGlossary flagGlossary = support.getOrCreateSupplementalJsonSource("source-global-json-5", FlagGlossary.class);
        final NameValueListPairData abbreviations = support.getOrCreateSupplementalJsonSource("source-global-json-6", NameValueListPairData.class);

        NamePurposeMap npm = null;
        // Each source is fetched once to test it and again to use it. Source 8 is tried first and
        // source 7 only when source 8 yields nothing; npm stays null when neither does, and the
        // code that uses it checks for that.
        if (support.getOrCreateSupplementalJsonSource("source-global-json-8", NamePurposeMap.class) != null) {
            npm = support.getOrCreateSupplementalJsonSource("source-global-json-8", NamePurposeMap.class);
        } else if (support.getOrCreateSupplementalJsonSource("source-global-json-7", NamePurposeMap.class) != null) {
            npm = support.getOrCreateSupplementalJsonSource("source-global-json-7", NamePurposeMap.class);
        }
        // A fresh register trace for each file, handed to the initial graph build.
        RegisterTrace registerTrace = new RegisterTrace();

        // Replaces the dictionary on the static trc, so this must run before any resolution that
        // uses trc later in this run.
        final MultiSelectDataDictionary msdd = new MultiSelectDataDictionary(ddMain);
        trc.setMultiSelectDataDictionary(msdd);


        // All main writers are obtained up front and closed together at the end of execute.
        PrintWriter outJsonUnprocessedInstructions = support.getSupplementalPrintWriter("target-json-3");
        PrintWriter outHtmlDataDictionary = support.getSupplementalPrintWriter("target-html");
        PrintWriter outAst1 = support.getSupplementalPrintWriter("target-ast-1");
        PrintWriter outAst2 = support.getSupplementalPrintWriter("target-ast-2");
        PrintWriter outDumpHtml = support.getPrintWriter();
        PrintWriter outImportsGraphml = support.getSupplementalPrintWriter("target-graphml-11");
        PrintWriter outImportsRdf = support.getSupplementalPrintWriter("target-rdf-11");
        PrintWriter outTargetMainHtml = support.getSupplementalPrintWriter("target-html-1");
        PrintWriter outJsonRuleList = support.getSupplementalPrintWriter("target-json-7");
        PrintWriter outGraphmlRuleExtractPass1 = support.getSupplementalPrintWriter("target-graphml-12");
        PrintWriter outGraphmlRuleExtractPass2 = support.getSupplementalPrintWriter("target-graphml-13");


        // Module name used in the call and logic graphs and page titles; for example "abc.asm"
        // becomes "ABC_ASM". The import graph uses the raw name instead.
        String fileName = support.getFileName().replace(".", "_").toUpperCase();

        //-------------------------------------------------------------
        // Process first pass to determine macro import dependencies
        //-------------------------------------------------------------
        List<Layout> list = tld.parse(support);

        // The base-name view set here is used for every GraphML file written in this run.
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);

        // Must run before getVariableMacroMap, which walks the IMPORTS edges this call adds to
        // vModule.
        Vertex vModule = buildIncludeMatrix(support, graphImportsGlobal, outImportsGraphml, outImportsRdf, list, filter);

        // Filled by getVariableMacroMap as a side effect, with one definition per imported macro,
        // then passed with the macro map to the initial graph build.
        Map<String, TpfVariableDefinition> mapDefinitions = new HashMap<>();
        Map<String, MacroDetails> mapMacros = getVariableMacroMap(support, vModule, mapDefinitions);

        //-------------------------------------------------------------
        // Process second pass to generate graph
        //-------------------------------------------------------------
        tgp.buildInitialGraph(support, outTargetMainHtml, outJsonRuleList, outDumpHtml, outGraphmlRuleExtractPass1, outGraphmlRuleExtractPass2, graph, graphDataFlow,
                graphCallsGlobal, graphImportsGlobal, list, fileName, mapMacros, mapDefinitions,
                tfi, flagGlossary, abbreviations, registerTrace);

        // Must follow buildInitialGraph, whose instructions that were left unprocessed are written
        // here as formatted JSON.
        outJsonUnprocessedInstructions.print(GsonHelper.toJsonFormatted(tgp.getUnprocessedInstructions()));

        //-------------------------------------------------------------
        // Create the generic AST root structure and processing the results
        //-------------------------------------------------------------
        Map<Layout, Vertex> mapLayout2Vertex = tgp.getLayout2VertexMap();

        // Uses the layout-to-vertex map produced by the initial graph build to tie AST elements
        // back to graph vertices.
        ASTDocument ast = tap.buildAstFromGraph(graph, list, mapLayout2Vertex);

        // Snapshot before the logic, assignment and call-graph passes; outAst2 is written after
        // them, so comparing the two shows what those passes changed.
        outAst1.print(ast.serialize(true));

        //-------------------------------------------------------------
        // Add special processing logic to the AST
        //-------------------------------------------------------------
        tap.processLogic(ast);
        tap.processAssignments(ast);

        //-------------------------------------------------------------
        // Now build the call graph logic using the processed AST
        //-------------------------------------------------------------
        filter.setViewMode(ViewMode.BASE_NAME);
        // buildCallGraph renames elements inside the AST (comparison operations to if, ENTRC to
        // call), so the second AST dump includes those renames; it returns the same filter it was
        // given.
        GraphFilter filterLocal = buildCallGraph(support, graphCallsGlobal, graphCallsLocal, graphCallsSimplifiedGlobal, graphImportsGlobal, fileName, ast, filter, spelling, npm, traceLogger);

        outAst2.print(ast.serialize(true));

        //-------------------------------------------------------------
        // Save the final graphs here
        //-------------------------------------------------------------
        graphSSA.reset();
        // Writes nothing unless detail results is "true".
        saveResults(support, graphDataFlow, graph, graphReduced, graphSSA, graphLogic, fileName, filterLocal, ast);

        //-------------------------------------------------------------
        // Close the output files properly
        //-------------------------------------------------------------
        support.flushAndClose(outAst1);
        support.flushAndClose(outAst2);
        support.flushAndClose(outDumpHtml);
        support.flushAndClose(outGraphmlRuleExtractPass1);
        support.flushAndClose(outGraphmlRuleExtractPass2);
        support.flushAndClose(outHtmlDataDictionary);
        support.flushAndClose(outImportsGraphml);
        support.flushAndClose(outImportsRdf);
        support.flushAndClose(outJsonRuleList);
        support.flushAndClose(outJsonUnprocessedInstructions);

        // A default status is returned; failures are reported only by the exceptions thrown from
        // the steps above.
        return new TaskStatus();
    }

    /**
     * Opens the detail writers only when detail results is "true", hands them to detailProcessing
     * and closes them afterwards; nothing is written otherwise.
     */
    private void saveResults(ITaskSupport support, Graph graphDataFlow, Graph graph, Graph graphReduced, Graph graphSSA, Graph graphLogic, String fileName, GraphFilter filter,
            ASTDocument ast) throws IOException, ClassNotFoundException {
        if (support.getParameterValue(PARAMETER_DETAIL_RESULTS).equalsIgnoreCase("true")) {
            // Vertex-to-AST map taken from the AST processor after the AST has been built, used
            // for the business-process pseudo-code.
            Map<Vertex, ASTElement> mapVertex2Ast = tap.getVertex2AsMap();

            PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
            PrintWriter outSSAGraphml = support.getSupplementalPrintWriter("target-graphml-2");
            PrintWriter outBusinessProcess = support.getSupplementalPrintWriter("target-graphml-3");
            PrintWriter outSSAReducedGraphml = support.getSupplementalPrintWriter("target-graphml-4");
            PrintWriter outFinalLogic1Graphml = support.getSupplementalPrintWriter("target-graphml-5");
            PrintWriter outFinalLogic1Rdf = support.getSupplementalPrintWriter("target-rdf-2");
            PrintWriter outFinalLogic2Graphml = support.getSupplementalPrintWriter("target-graphml-6");
            PrintWriter outFinalLogic2Rdf = support.getSupplementalPrintWriter("target-rdf-3");
            PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-1");

            PrintWriter outJsonUsedInstructions = support.getSupplementalPrintWriter("target-json-1");
            PrintWriter outJsonInstructionMap = support.getSupplementalPrintWriter("target-json-2");
            PrintWriter outJsonDataDictionary = support.getSupplementalPrintWriter("target-json-4");
            PrintWriter outRegesterAssignments = support.getSupplementalPrintWriter("target-json-5");
            PrintWriter outTermFrequency = support.getSupplementalPrintWriter("target-json-6");
            PrintWriter outTermFrequencyCsv = support.getSupplementalPrintWriter("target-csv-6");

            PrintWriter outAstSsa = support.getSupplementalPrintWriter("target-ast-3");
            PrintWriter outAstSsaReduced = support.getSupplementalPrintWriter("target-ast-4");
            PrintWriter outAstFallthru = support.getSupplementalPrintWriter("target-ast-5");

            PrintWriter outPseudo = support.getSupplementalPrintWriter("target-pseudo-code");
            PrintWriter outPseudoReduced = support.getSupplementalPrintWriter("target-pseudo-code-reduced");

            PrintWriter outGraphmlDataFlow = support.getSupplementalPrintWriter("target-graphml-14");

            detailProcessing(support, graphDataFlow, graph, graphReduced, graphSSA, graphLogic,
                    outGraphml, outSSAGraphml, outBusinessProcess, outSSAReducedGraphml,
                    outFinalLogic1Graphml, outFinalLogic1Rdf, outFinalLogic2Graphml, outFinalLogic2Rdf,
                    outRdf, outJsonUsedInstructions, outJsonInstructionMap, outJsonDataDictionary, outRegesterAssignments,
                    outTermFrequency, outTermFrequencyCsv,
                    outAstSsa, outAstSsaReduced, outAstFallthru,
                    outPseudo, outPseudoReduced,
                    outGraphmlDataFlow,
                    fileName, filter, ast, mapVertex2Ast);

            support.flushAndClose(outAstFallthru);
            support.flushAndClose(outAstSsa);
            support.flushAndClose(outAstSsaReduced);
            support.flushAndClose(outBusinessProcess);
            support.flushAndClose(outFinalLogic1Graphml);
            support.flushAndClose(outFinalLogic1Rdf);
            support.flushAndClose(outFinalLogic2Graphml);
            support.flushAndClose(outFinalLogic2Rdf);
            support.flushAndClose(outGraphml);
            support.flushAndClose(outGraphmlDataFlow);
            support.flushAndClose(outJsonDataDictionary);
            support.flushAndClose(outJsonInstructionMap);
            support.flushAndClose(outJsonUsedInstructions);
            support.flushAndClose(outPseudo);
            support.flushAndClose(outPseudoReduced);
            support.flushAndClose(outRdf);
            support.flushAndClose(outRegesterAssignments);
            support.flushAndClose(outSSAGraphml);
            support.flushAndClose(outSSAReducedGraphml);
            support.flushAndClose(outTermFrequency);
            support.flushAndClose(outTermFrequencyCsv);
        }

    }

    /**
     * Order matters because several steps change the AST or the graphs that later steps read: SSA
     * is built before its dump, internal variables are removed before the reduced dump, and the
     * SSA graph is written before it is collapsed.
     */
    public void detailProcessing(ITaskSupport support, Graph graphDataFlow, Graph graph, Graph graphReduced, Graph graphSSA, Graph graphLogic,
            PrintWriter outGraphml, PrintWriter outSSAGraphml, PrintWriter outBusinessProcess,
            PrintWriter outSSAReducedGraphml,
            PrintWriter outFinalLogic1Graphml, PrintWriter outFinalLogic1Rdf, PrintWriter outFinalLogic2Graphml, PrintWriter outFinalLogic2Rdf,
            PrintWriter outRdf, PrintWriter outJsonUsedInstructions, PrintWriter outJsonInstructionMap, PrintWriter outJsonDatadictionary, PrintWriter outRegesterAssignments, PrintWriter outTermFrequency,
            PrintWriter outTermFrequencyCsv,
            PrintWriter outAstSsa, PrintWriter outAstSsaReduced, PrintWriter outAstFallthru,
            PrintWriter outPseudo, PrintWriter outPseudoReduced,
            PrintWriter outGraphmlDataFlow,
            String fileName, GraphFilter filter, ASTDocument ast, Map<Vertex, ASTElement> mapVertex2Ast)
            throws ClassNotFoundException, IOException {

        // Fills graphSSA from the AST; the AST is serialized right after so the dump shows its
        // state at this point.
        tsp.buildSSA(ast, graphSSA);
        outAstSsa.print(ast.serialize(true));

        tpcg.buildAssemblerPseudoCode(ast, outPseudo);

        // Removes empty targets from the main graph before internal variables are removed and
        // before the graph is written and copied into graphReduced.
        tgp.removeEmptyTargets(graph);

        // Each removed variable's replacement element is resolved to text through trc and put in a
        // sorted map, so the register-assignment JSON comes out ordered by name.
        Map<String, ASTElement> mapUnresolved2Resolved = tgp.removeInternalVariables(ast, graph);
        SortedMap<String, String> mapResolved = new TreeMap<>();
        for (String key : mapUnresolved2Resolved.keySet()) {
            mapResolved.put(key, mapUnresolved2Resolved.get(key).resolveBinaryTree(trc));
        }
        outRegesterAssignments.print(GsonHelper.toJsonFormatted(mapResolved));

        // Dumped after removeInternalVariables, so this AST and the reduced pseudo-code reflect
        // that removal.
        outAstSsaReduced.print(ast.serialize(true));
        tpcg.buildGenericPseudoCode(ast, outPseudoReduced);

        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

        // The SSA graph is written twice: in full, then after CONTAINER vertices are collapsed;
        // the collapse changes graphSSA, so this write must come first.
        GraphmlUtils.buildGraphmlForwardFromGraph(graphSSA, outSSAGraphml, filter);
        graphSSA.collapseVertices(OntClass.CONTAINER);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphSSA, outSSAReducedGraphml, filter);

        graph.toRDF(outRdf);

        // graphReduced receives the main graph after empty targets were removed, and the
        // business-process pseudo-code is built from it.
        graphReduced.importGraph(graph);
        tpcg.buildPseudoCode(support, graphReduced, outBusinessProcess, mapVertex2Ast, filter);
        tdd.getDataDictionary(outJsonDatadictionary);
        outJsonInstructionMap.print(GsonHelper.toJsonFormatted(tld.getTpfInstructionMap()));
        outJsonUsedInstructions.print(GsonHelper.toJsonFormatted(TpfCollection.getInstance()));

        // The logic graph is rooted at a MODULE vertex named by the normalized fileName, created
        // if missing.
        tgp.buildLogicGraph(ast, graphLogic, outFinalLogic1Graphml, outFinalLogic1Rdf, outFinalLogic2Graphml, outFinalLogic2Rdf, graphLogic.findOrCreateVertex(OntClass.MODULE, fileName),
                outAstFallthru,
                trc);

        outTermFrequency.print(GsonHelper.toJsonFormatted(tfa));
        // One CSV row per file name known to the term-frequency analysis, e.g. "prog.asm,3" for a
        // file with score 3.
        outTermFrequencyCsv.println("Name,Frequency");
        for (String key : tfa.getFileNames()) {
            TermFrequencyItem tfi = tfa.getTermFrequencyItem(key);
            outTermFrequencyCsv.print(key);
            outTermFrequencyCsv.print(",");
            outTermFrequencyCsv.println(tfi.getScore());
        }

        GraphmlUtils.buildGraphmlForwardFromGraph(graphDataFlow, outGraphmlDataFlow, filter);
    }

    /**
     * Returns a map from data name to the macro that defines it. It is seeded with fifteen
     * framework entries and then filled from the definition file of each imported macro; a later
     * put with the same name replaces an earlier one, seeded entries included.
     */
    public Map<String, MacroDetails> getVariableMacroMap(ITaskSupport support, Vertex vModule, Map<String, TpfVariableDefinition> mapDefinitions) throws IOException {
        //-------------------------------------------------------------
        // Parse out the macros to understand on what macros the current
        // program relies on
        //-------------------------------------------------------------
        Map<String, MacroDetails> mapMacros = new HashMap();
        // Seeds keys for p from 0 to 14 with a lower-case hex suffix, so p = 10 gives key "CE1CRa"
        // with comment "Data Level  10 Address"; there is no entry for suffix "f".
        for (int p = 0; p < 15; p++) {
            String hex = Integer.toHexString(p);
            String comment = "Data Level  " + p + " Address";
            MacroDetails macro = new MacroDetails("framework", comment, p, "CE1CR" + hex);
            macro.setSanatizedComment(comment);
            mapMacros.put("CE1CR" + hex, macro);
        }

        for (Edge e : vModule.getEdges(OntProperty.IMPORTS)) {
            String macro = e.getTargetBaseName();
            // Definitions are loaded by macro name from the same source key that
            // buildIncludeMatrix checks, so each IMPORTS target has a file to load.
            TpfVariableDefinition tvd = support.getOrCreateNamedSupplementalJsonSource("source-global-json-4", TpfVariableDefinition.class, macro);
            mapDefinitions.put(macro, tvd);
            for (String name : tvd.getVariables()) {
                TdfVariable var = tvd.getVariableMap().get(name);
                // Empty top-level names are skipped, but their children are still processed.
                if (!name.isEmpty()) {
                    mapMacros.put(name, new MacroDetails(macro, var.getComment(), var.getLineNumber(), name));
                }
                for (TdfVariable sub : var.getChildren()) {
                    String nameSub = sub.getDataName();
                    if (!nameSub.isEmpty()) {
                        // Child entries are keyed by their own data name, but the last argument is
                        // the parent variable's name, unlike top-level entries.
                        mapMacros.put(nameSub, new MacroDetails(macro, sub.getComment(), sub.getLineNumber(), name));
                    }
                }
            }
        }
        return mapMacros;
    }

    /**
     * Adds an IMPORTS edge from this module (raw file name) to a MODULEFRAGMENT vertex for each
     * layout whose op has a named definition file; find-or-create means an op used many times
     * shares one vertex.
     */
    public Vertex buildIncludeMatrix(ITaskSupport support, Graph graphImportsGlobal, PrintWriter outImportsGraphml, PrintWriter outImportsRdf, List<Layout> list, GraphFilter filter)
            throws ClassNotFoundException {
        Vertex vModule = graphImportsGlobal.findOrCreateVertex(OntClass.MODULE, support.getFileName());
        for (Layout layout : list) {
            String op = layout.getOp();
            if (op != null) {
                if (support.namedSupplimentantalFileExists("source-global-json-4", op)) {
                    Vertex vMacro = graphImportsGlobal.findOrCreateVertex(OntClass.MODULEFRAGMENT, op);
                    vModule.addEdge(OntProperty.IMPORTS, vMacro);
                }
            }
        }

        // The import graph covers all files only once the last one is reached, so it is written
        // just then.
        if (support.isLastFile()) {
            GraphmlUtils.buildGraphmlForwardFromGraph(graphImportsGlobal, outImportsGraphml, filter);

            graphImportsGlobal.toRDF(outImportsRdf);
        }
        return vModule;
    }

    /**
     * Turns comparison and entry operations into if and call elements, reports long runs of
     * comparisons on one parameter, adds call edges to the local and simplified global graphs,
     * merges the local graph into the global one, writes the call-graph page, and on the last file
     * runs the cross-file analyses.
     */
    public GraphFilter buildCallGraph(ITaskSupport support, Graph graphCallsGlobal,
            Graph graphCallsLocal, Graph graphCallsSimplifiedGlobal,
            Graph graphImportsGlobal, String fileName, ASTDocument ast,
            GraphFilter filter, NameValuePairData spelling,
            NamePurposeMap npm, TraceLogger traceLogger)
            throws IOException, ClassNotFoundException {

        PrintWriter outPatternText = support.getSupplementalPrintWriter("target-text-3");

        traceLogger.captureMethod();        
        
        Vertex vModuleLocal = graphCallsLocal.findOrCreateVertex(OntClass.MODULE, fileName);
        Vertex vModuleSimplifiedGlobal = graphCallsSimplifiedGlobal.findOrCreateVertex(OntClass.MODULE, fileName);

        // The element list is updated before it is taken; initialList is then used by every step
        // below, and the renames happen on the elements it holds.
        ast.updateElementList();
        ASTList initialList = ast.getElementList();

        // Step 1: Process all CLI statements as if
        initialList.retainWithAttributes("operation", "CLI", "CLC").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                // Elements already named if are left as they are; others are renamed so the
                // grouping pass that follows, which selects by name, includes them.
                if (!elem.testName("if")) {
                    traceLogger.println("Renaming to IF : " + elem.getElementLocator());
                    elem.renameElement("if");
                }
            }
        });

        List<LogicGroup> groupList = new ArrayList();
        initialList.retain("if").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                // A group starts only at an if with no previous sibling or a non-if previous
                // sibling, so each run of consecutive ifs is scanned once from its head.
                if (!elem.hasPrevious() || !elem.getPrevious().testName("if")) {
                    traceLogger.println("Starting Group Logic Trace : " + elem.getElementLocator());
                    LogicGroup list = new LogicGroup();
                    // Holds the lhs identifier of the group's first element; every later element
                    // must compare the same identifier.
                    ContentContainer<String> ccParameter = new ContentContainer(null);
                    // Walks next siblings until one is not an if, lacks an lhs or rhs identifier,
                    // or (below) compares a different parameter.
                    while (elem != null
                            && elem.testName("if")
                            && elem.getFirstChild("lhs") != null
                            && elem.getFirstChild("lhs").hasChild("identifier")
                            && elem.getFirstChild("rhs") != null
                            && elem.getFirstChild("rhs").hasChild("identifier")) {

                        String parameter = elem.getFirstChild("lhs").getFirstChild("identifier").getAttribute("text");
                        // The last rhs identifier has all double and single quotes removed; the
                        // offset is the last rhs number, or "0" when there is none.
                        String rhsValue0 = elem.getFirstChild("rhs").getLastChild("identifier").getAttribute("text").replace("\"", "").replace("'", "");
                        String offset;
                        if (elem.getFirstChild("rhs").getLastChild("number") != null) {
                            offset = elem.getFirstChild("rhs").getLastChild("number").getAttribute("text");
                        } else {
                            offset = "0";
                        }

                        traceLogger.println("RHS Value 0 : " + rhsValue0);
                        String rhsValue;
                        // The first character is dropped when two or more remain; for example C'Y'
                        // becomes CY after quote removal and then Y, while a single-character
                        // value such as 5 is kept.
                        if (rhsValue0.length() > 1) {
                            rhsValue = rhsValue0.substring(1);
                        } else {
                            rhsValue = rhsValue0;
                        }
                        traceLogger.println("RHS Value   : " + rhsValue);
                        // The first element fixes the parameter; a mismatch later ends the run
                        // without adding that element.
                        if (!list.isEmpty()) {
                            if (!ccParameter.getValue().equals(parameter)) {
                                break;
                            }
                            list.addElem(elem, offset, rhsValue);
                        } else {
                            list.addElem(elem, offset, rhsValue);
                            ccParameter.setValue(parameter);
                        }
                        elem = elem.getNext();
                    }
                    // Example: three ifs on R3 with offsets 0 and 4 give size 3, so one line per
                    // offset, such as "R3 Values for offset 4 : ...", goes to both the trace and
                    // the pattern text file.
                    if (list.size() > _THRESHOLD_SEQUENCE_PATTERN) {
                        traceLogger.println("Group Size Exceeds Threashold: " + list.size());
                        for (String offset : list.getOffset()) {
                            String message = ccParameter.getValue() + " Values for offset " + offset + " : " + list.getRhsValuesByOffset(offset);
                            traceLogger.println(message);
                            outPatternText.println(message);
                        }
                        groupList.add(new LogicGroup());
                    }
                }
            }
        });

        // Step 1: Process all ENTRC statements as call
        initialList.retainWithAttributes("operation", "ENTRC").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                // Renamed to call so the loop below, which selects elements named call, includes
                // them.
                if (!elem.testName("call")) {
                    traceLogger.println("Renaming to CALL : " + elem.getElementLocator());                    
                    elem.renameElement("call");
                }
            }
        });

        // Step 2: Process the ASTree for call operations
        for (ASTElement call : ast.getDescendantsOrSelf("call")) {
            String target;
            // The operand is upper-cased and everything from the first comma on is dropped;
            // "prog1,r4" gives PROG1, while "R14,X" leaves a register name, so the target is null.
            // An operand with no comma is used whole.
            String target0 = call.getAttribute("operand").toUpperCase();
            if (target0.contains(",")) { // Need to strip the , and whatever follows off of the line

                String target1 = StringUtils.substringBefore(target0, ",");
                if (target1.matches("R[0-9]+")) {
                    target = null;
                    traceLogger.println("Register Target : " + target0);
                } else {
                    target = target1;
                    traceLogger.println("Reducing : " + target0 + " -> " + target);
                }
            } else {
                target = target0;
            }

            // Every call is added to the local graph; the simplified global graph leaves out the
            // ENTDC, ENTRA and ENTNC operations. Find-or-create means repeated targets share one
            // vertex.
            if (target != null) {
                Vertex vTargetLocal = graphCallsLocal.findOrCreateVertex(OntClass.MODULE, target);
                vModuleLocal.addEdge(OntProperty.CALLS, vTargetLocal);

                if (!call.getAttribute("operation").equals("ENTDC") && !call.getAttribute("operation").equals("ENTRA") && !call.getAttribute("operation").equals("ENTNC")) {
                    Vertex vTargetSimplifiedGlobal = graphCallsSimplifiedGlobal.findOrCreateVertex(OntClass.MODULE, target);
                    vModuleSimplifiedGlobal.addEdge(OntProperty.CALLS, vTargetSimplifiedGlobal);
                }
            } else {
                // A register target is logged as an error and produces no edge.
                CoreLogger.showError("Target Is NULL", call);
            }
        }

        //-------------------------------------------------------------
        // Add to the parent tree
        //-------------------------------------------------------------
        graphCallsGlobal.importGraph(graphCallsLocal);

        // The global call graph already includes this file's calls at this point, so the
        // navigation built from it covers this module.
        PrintWriter outCallGraphHtml = support.getSupplementalPrintWriter("target-html-3");
        generateDocumentation(graphCallsLocal, graphCallsGlobal, graphImportsGlobal, outCallGraphHtml, fileName, support);

        // Cross-file outputs (call roots, community analysis) are built only on the last file,
        // once the global graph holds every module. The call-graph HTML writer is closed for
        // every file.
        if (support.isLastFile()) {
            FindCallRootImpl fcri = new FindCallRootImpl();
            fcri.buildCsv(graphCallsGlobal, support);

            buildLouvainAnalysis(support, graphCallsGlobal, graphCallsLocal, graphCallsSimplifiedGlobal, filter, spelling, npm);
        }
        support.flushAndClose(outCallGraphHtml);

        support.flushAndClose(outPatternText);
        // Returns the filter it received, unchanged here.
        return filter;

    }

    /**
     * Groups modules of the global call graph into clusters by the first three characters of their
     * name, builds a cluster-level graph, runs the Louvain analysis on it, writes the community
     * membership table and n-gram outputs, and writes every call, cluster and community graph.
     */
    public void buildLouvainAnalysis(ITaskSupport support,
            Graph graphCallsGlobal, Graph graphCallsLocal, Graph graphCallsSimplifiedGlobal, GraphFilter filter,
            NameValuePairData spelling, NamePurposeMap npm)
            throws IOException, ClassNotFoundException {

        PrintWriter outCallsLocalGraphml = support.getSupplementalPrintWriter("target-graphml-7");
        PrintWriter outCallsGlobalGraphml = support.getSupplementalPrintWriter("target-graphml-8");
        PrintWriter outCallsSimplifiedGlobalGraphml = support.getSupplementalPrintWriter("target-graphml");
        PrintWriter outCallsGlobalRdf = support.getSupplementalPrintWriter("target-rdf-8");

        PrintWriter outLouvainGraphml = support.getSupplementalPrintWriter("target-graphml-9");
        PrintWriter outLouvainSimplifiedGraphml = support.getSupplementalPrintWriter("target-graphml-10");
        PrintWriter outLouvainMappingHtml = support.getSupplementalPrintWriter("target-html-2");
        PrintWriter outLouvainGraphRdf = support.getSupplementalPrintWriter("target-rdf-4");
        PrintWriter outLouvainSimplifiedGraphRdf = support.getSupplementalPrintWriter("target-rdf-5");

        PrintWriter outFunctionalGraph = support.getSupplementalPrintWriter("target-graphml-17");
        PrintWriter outFunctionalRdf = support.getSupplementalPrintWriter("target-rdf-17");
        PrintWriter outFunctionalSimpleGraph = support.getSupplementalPrintWriter("target-graphml-18");
        PrintWriter outFunctionalSimpleRdf = support.getSupplementalPrintWriter("target-rdf-18");

        PrintWriter outGlobalSimplifiedCallGraphRdf = support.getSupplementalPrintWriter("target-rdf");

        // The global call graph's RDF is written before any graph below is derived from it.
        graphCallsGlobal.toRDF(outCallsGlobalRdf);

        // These slots are cleared before use; the simple one comes from the same accessor execute
        // uses for its SSA graph.
        Graph graphLouvain = support.getGraphLocalIncludes();
        Graph graphLouvainSimple = support.getGraphLocalSSA();
        graphLouvain.reset();
        graphLouvainSimple.reset();

        Graph graphFunctional = support.getLocalGraph("Cluster");
        Graph graphFunctionalSimple = support.getLocalGraph("Cluster-simple");
        graphFunctional.reset();
        graphFunctionalSimple.reset();

        graphFunctional.importGraph(graphCallsGlobal);
        for (Vertex v : graphFunctional.getVertexList(OntClass.MODULE)) {
            String name = v.getBaseName();
            // Cluster key is the first three characters, or the whole name if shorter; with an npm
            // entry its title is added after a newline, e.g. ABCD01 gives "ABC\nBilling".
            String cluster = StringUtils.substring(name, 0, 3);
            if (npm != null && npm.containsKey(cluster)) {
                NamePurpose np = npm.getContent(cluster);
                if (np != null) {
                    String title = np.getTitle();
                    cluster = cluster + "\n" + title;
                }
            }
            Vertex vCluster = graphFunctional.findOrCreateVertex(OntClass.CLUSTER, cluster);
            vCluster.addEdge(OntProperty.CONTAINS, v);
        }
        // For each cluster, every forward edge of a member module becomes an edge to the target's
        // cluster process. For example ABC01 calling XYZ02 adds ABC to XYZ, while a call from
        // ABC01 to ABC02 is skipped as a self-edge.
        for (Vertex v : graphFunctional.getVertexList(OntClass.CLUSTER)) {
            Vertex vSimple = graphFunctionalSimple.findOrCreateVertex(OntClass.PROCESS, v.getBaseName());
            for (Edge eModule : v.getEdgeList(OntProperty.CONTAINS)) {
                Vertex vModule = eModule.getTargetVertex();
                for (Edge e : vModule.getForwardEdges()) {
                    Vertex vTarget = e.getTargetVertex();
                    Vertex vCluster = vTarget.getFirstVertex(OntProperty.CONTAINED_BY, OntClass.CLUSTER);
                    Vertex vSimpleTarget = graphFunctionalSimple.findOrCreateVertex(OntClass.PROCESS, vCluster.getBaseName());
                    if (!vSimple.equals(vSimpleTarget)) {
                        vSimple.addEdge(e.getEdgeType(), vSimpleTarget);
                    }
                }
            }
        }

        graphLouvain.importGraph(graphFunctionalSimple);

        // Modules with no forward edges and more callers than the threshold (default 10) are
        // deactivated before the analysis; 11 callers deactivates, 10 keeps.
        int threshold = support.getParameterValueAsInt("infastructure-component-threshold", 10);
        for (Vertex v : graphLouvain.getVertexList(OntClass.MODULE)) {
            if (v.getForwardEdges().isEmpty()) {
                if (v.getInverseEdges().size() > threshold) {
                    v.deactivate();
                }
            }
        }

        // The code below reads CLUSTER vertices and CONTAINED_BY links from graphLouvain once this
        // call returns.
        LouvainAnalysis.getAnalysis(graphLouvain, "target-text", support);


        // Maps each community cluster to a PROCESS vertex of the same name in the simple graph,
        // found ignoring case.
        Map<Vertex, Vertex> mapSimple = new HashMap<>();
        for (Vertex v : graphLouvain.getVertexList(OntClass.CLUSTER)) {
            Vertex vProcess = graphLouvainSimple.findOrCreateVertexIgnoreCase(OntClass.PROCESS, v.getBaseName());
            mapSimple.put(v, vProcess);
        }

        SortedMap<String, SortedSet<String>> mapCommunity = new TreeMap<>();
        // For each non-cluster vertex inside a community, its name is added to that community's
        // sorted member set, and each of its edges becomes a process-to-process edge when the
        // target's community differs; targets outside any community add nothing.
        for (Iterator<Vertex> iter = graphLouvain.getIterator(); iter.hasNext();) {
            Vertex v = iter.next();
            if (v.getType() == OntClass.CLUSTER) {
                continue;
            }
            Vertex vClusterSource = v.getFirstVertex(OntProperty.CONTAINED_BY, OntClass.CLUSTER);
            Vertex vProcessSource = mapSimple.get(vClusterSource);
            if (vClusterSource != null) {
                String key = vClusterSource.getBaseName();
                if (!mapCommunity.containsKey(key)) {
                    mapCommunity.put(key, new TreeSet());
                }
                mapCommunity.get(key).add(v.getBaseName());

                for (Edge e : v.getEdges()) {
                    Vertex vTarget = e.getTargetVertex();
                    Vertex vClusterTarget = vTarget.getFirstVertex(OntProperty.CONTAINED_BY, OntClass.CLUSTER);
                    Vertex vProcessTarget = mapSimple.get(vClusterTarget);
                    if (vProcessTarget != null && !vProcessTarget.equals(vProcessSource)) {
                        vProcessSource.addEdge(e.getEdgeType(), vProcessTarget);
                    }
                }
            }
        }

        LoadDataDictionaryImpl ldd = new LoadDataDictionaryImpl();
        // Holds one NGramMap per community, created empty here and passed to processNgramMap.
        SortedMap<String, NGramMap> mapNgram = new TreeMap();

        HtmlRoot htmlRoot = HtmlHelper.getRoot("Louvain Community Membership - " + support.getCaseName() + " - " + new Date(), outLouvainMappingHtml);
        htmlRoot.addDisclaimer();
        HtmlBorderedTable htmlTable = htmlRoot.addTable("Community Name", "Module Member", "Module Title", "Member Description");
        for (String community : mapCommunity.keySet()) {
            SortedSet<String> members = mapCommunity.get(community);
            if (!mapNgram.containsKey(community)) {
                mapNgram.put(community, new NGramMap());
            }
            // The first member in sorted order gets the community cell with rowspan equal to the
            // member count; with 4 members that row has four cells and the other three rows have
            // three.
            String first = members.first();
            for (String member : members) {

                HtmlRow htmlRow = htmlTable.addRow();
                if (member.equals(first)) {
                    htmlRow.addCell().setAttribute(ROWSPAN, members.size()).addContent(community);
                }

                // Names built as key, newline and title are cut back to the key, which is also the
                // key looked up in npm.
                if (member.contains("\n")) {
                    member = StringUtils.substringBefore(member, "\n");
                }
                htmlRow.addCell().addContent(member);

                HtmlCell titleCell = htmlRow.addCell();
                HtmlCell titleDescription = htmlRow.addCell();
                // Title and purpose cells get "&nbsp;" when npm is absent, the key is missing, the
                // entry is null or the field is null, so every member row keeps the same cell
                // count.
                if (npm != null) {
                    if (npm.containsKey(member)) {
                        NamePurpose np = npm.getContent(member);
                        if (np != null) {
                            String title = np.getTitle();
                            if (title != null) {
                                titleCell.addContent(title);
                            } else {
                                titleCell.addContent("&nbsp;");
                            }
                            String initialTitle = np.getPurpose();
                            if (initialTitle != null) {
                                titleDescription.addContent(initialTitle);
                            } else {
                                titleDescription.addContent("&nbsp;");
                            }
                        } else {
                            titleCell.addContent("&nbsp;");
                            titleDescription.addContent("&nbsp;");
                        }
                    } else {
                        titleCell.addContent("&nbsp;");
                        titleDescription.addContent("&nbsp;");
                    }
                } else {
                    titleCell.addContent("&nbsp;");
                    titleDescription.addContent("&nbsp;");
                }
            }
        }

        htmlRoot.print();

        PrintWriter outDetailsHtml = support.getSupplementalPrintWriter("target-html-4");
        PrintWriter outSelectionHtml = support.getSupplementalPrintWriter("target-html-5");
        PrintWriter outSelectionJson = support.getSupplementalPrintWriter("target-json-10");
        // Writes the details page, the selection page and the selection JSON from the
        // per-community n-gram maps.
        ldd.processNgramMap(support, mapNgram, outDetailsHtml, outSelectionHtml, outSelectionJson);

        GraphmlUtils.buildGraphmlForwardFromGraph(graphCallsLocal, outCallsLocalGraphml, filter);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphCallsGlobal, outCallsGlobalGraphml, filter);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphCallsSimplifiedGlobal, outCallsSimplifiedGlobalGraphml, filter);
        graphCallsSimplifiedGlobal.toRDF(outGlobalSimplifiedCallGraphRdf);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphLouvain, outLouvainGraphml, filter);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphLouvainSimple, outLouvainSimplifiedGraphml, filter);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphFunctional, outFunctionalGraph, filter);
        graphFunctional.toRDF(outFunctionalRdf);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphFunctionalSimple, outFunctionalSimpleGraph, filter);
        graphFunctionalSimple.toRDF(outFunctionalSimpleRdf);
        graphLouvain.toRDF(outLouvainGraphRdf);
        graphLouvainSimple.toRDF(outLouvainSimplifiedGraphRdf);

        // Close
        support.flushAndClose(outLouvainGraphRdf);
        support.flushAndClose(outCallsGlobalGraphml);
        support.flushAndClose(outCallsGlobalRdf);
        support.flushAndClose(outCallsLocalGraphml);
        support.flushAndClose(outCallsSimplifiedGlobalGraphml);
        support.flushAndClose(outDetailsHtml);
        support.flushAndClose(outFunctionalGraph);
        support.flushAndClose(outFunctionalRdf);
        support.flushAndClose(outFunctionalSimpleGraph);
        support.flushAndClose(outFunctionalSimpleRdf);
        support.flushAndClose(outGlobalSimplifiedCallGraphRdf);
        support.flushAndClose(outLouvainGraphml);
        support.flushAndClose(outLouvainMappingHtml);
        support.flushAndClose(outLouvainSimplifiedGraphml);
        support.flushAndClose(outLouvainSimplifiedGraphRdf);
        support.flushAndClose(outSelectionHtml);
        support.flushAndClose(outSelectionJson);
    }

    /**
     * Builds this file's call-graph page: each source line with an id, an M link when its op is a
     * macro the module imports, and a P link when its operand is in the calls list. Links are
     * relative paths.
     */
    private void generateDocumentation(Graph graphCallsLocal, Graph graphCallsGlobal, Graph graphImportsGlobal, PrintWriter outCallGraphHtml, String fileName, ITaskSupport support) throws IOException {
        String macroPath = "../../../macros-html/";
        String codeDocumentationPath = "../code-documentation/";
        HtmlRoot htmlRoot = HtmlHelper.getRoot(fileName + " " + new Date(), outCallGraphHtml);

        htmlRoot.addContent("<script>\r\n"
                + "    function hashchanged(){\r\n"
                + "        var hash = location.hash.replace( /^#/, '' );\r\n"
                + "        var url_arr = document.URL.split('/'),\r\n"
                + "        page    = url_arr[url_arr.length - 1];\r\n"
                + "        lineId = page.split('#')[1];\r\n"
                + "        console.log(lineId);\r\n"
                + "        document.getElementById(lineId).style.backgroundColor = \"yellow\";\r\n"
                + "      }\r\n"
                + "      \r\n"
                + "      window.addEventListener(\"hashchange\", hashchanged, false);\r\n"
                + "    </script>");

        htmlRoot.addAnchor().setAttribute("href", fileName + ".html").setAttribute("target", "_blank").addContent("Open " + fileName + " in new tab");
        TpfUtils.buildNavigation(graphCallsGlobal, fileName, htmlRoot);
        FileWalker fw = new FileWalker(support.getSource().getStream());
        HtmlTable codeTable = htmlRoot.addTable("Orignal Code");
        HtmlRow codeRow = codeTable.addRow();
        HtmlCell codeCell = codeRow.addCell();

        HtmlTable leftCodeTable = codeCell.addTable();
        // Counted from 1, since it is incremented before the first row is written.
        int lineNumberCode = 0;
        List<String> macros = new ArrayList<>();
        // collect the macros imported by this module
        Vertex vSource = graphImportsGlobal.findVertexIgnoreCase(OntClass.MODULE, support.getFileName());
        // This expects a MODULE vertex for the raw file name in the import graph. The import graph
        // holds the raw file name, while fileName has dots replaced and is upper-cased, which is
        // why the lookup uses the raw name.
        for (Edge e : vSource.getEdges()) {
            macros.add(e.getTargetBaseName());
        }

        List<String> callList = TpfUtils.getCallsList();

        while (fw.hasNext()) {
            lineNumberCode++;
            HtmlRow lineRow = leftCodeTable.addRow();

            HtmlCell leftCodeCell = lineRow.addCell();

            HtmlSpan span = leftCodeCell.addSpan();
            HtmlPre pre = span.addPre();

            String line = fw.next();
            pre.setAttribute("id", "line" + lineNumberCode).addContent(lineNumberCode + line);

            // Each line is re-read on its own here, separate from the layouts parsed in execute.
            TpfLayout tpfLayout = new TpfLayout(line, lineNumberCode);

            String op = tpfLayout.getOp();
            if (op != null) {
                if (macros.contains(op)) {
                    lineRow.addCell().addAnchor().setAttribute("href", macroPath + op + ".html").setAttribute("target", "iframe_right").addContent("M");
                }
            }

            String operand = tpfLayout.getOperand();
            // A line can get both an M and a P cell, or neither, so rows can have one to three
            // cells.
            if (callList != null && callList.contains(operand)) {
                lineRow.addCell().addAnchor().setAttribute("href", codeDocumentationPath + operand + ".html").addContent("P");
            }


        }
        htmlRoot.print();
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
