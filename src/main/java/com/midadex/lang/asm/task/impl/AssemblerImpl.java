/*
 * Runs the whole assembler analysis for one source file. Its parsed lines become a call graph, and
 * the graph becomes an AST whose logic and assignments are compounded; SSA form, pseudo code,
 * reduced graphs and a logic graph are then derived from it. The results go to supplemental
 * writers as GraphML, RDF, JSON, AST text and pseudo code. The processor fields keep their state
 * between calls on one instance, while the four graphs come from the support object and are
 * cleared first. The steps must run in order: the AST needs the Layout-to-vertex map from the
 * initial graph build, and later reports read the graph after its reductions.
 */
package com.midadex.lang.asm.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.asm.AssemblerAstProcessingImpl;
import com.midadex.lang.asm.AssemblerDataDictionary;
import com.midadex.lang.asm.AssemblerDefinition;
import com.midadex.lang.asm.AssemblerGraphProcessing;
import com.midadex.lang.asm.AssemblerPseudoCodeGenerator;
import com.midadex.lang.asm.AssemblerSSAProcessing;
import com.midadex.lang.assembler.AssemblerAstProcessing;
import com.midadex.lang.assembler.Layout;
import com.midadex.lang.tpf.TpfCollection;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Standalone task implementation for assembler sources
 */
public class AssemblerImpl implements IStandaloneTask, CoreConstants, TpfConstants {
	/**
	 * Shared by all instances; turns each register-assignment element into text in program-text
	 * display form.
	 */
	private static final TreeResolverConfig trc 		= new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
	/**
	 * The processors refer to each other: tpcg and tgp are given this same tld, and tgp also
	 * receives tap, so one execute works across a single set of instances.
	 */
	private final AssemblerDefinition       tld			= new AssemblerDefinition();
	private final AssemblerPseudoCodeGenerator  tpcg 	= new AssemblerPseudoCodeGenerator(tld);
	private final AssemblerAstProcessing	tap			= new AssemblerAstProcessingImpl();
	private final AssemblerGraphProcessing tgp 			= new AssemblerGraphProcessing(tld, tap);
	private final AssemblerSSAProcessing tsp 			= new AssemblerSSAProcessing();
	private final AssemblerDataDictionary tdd 			= new AssemblerDataDictionary();
	
	
	/**
	 * WARNING: This is not thread safe ..... 
	 */
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Variables
        Graph graph 					= support.getGraphLocalCall();
        Graph graphReduced				= support.getGraphLocalGoto();
        Graph graphSSA					= support.getGraphLocalSSA();
        Graph graphLogic				= support.getGraphLocalLogic();
        
        // Clearing all four graphs first makes each run start from empty graphs, whatever the
        // support object hands back.
        graph.reset();
        graphReduced.reset();
        graphSSA.reset();
        graphLogic.reset();
        
        // Add the supplementals ..
        PrintWriter outGraphml 				= support.getSupplementalPrintWriter("target-graphml-1");
        PrintWriter outSSAGraphml 			= support.getSupplementalPrintWriter("target-graphml-2");
        PrintWriter outBusinessProcess 		= support.getSupplementalPrintWriter("target-graphml-3");
        PrintWriter outSSAReducedGraphml	= support.getSupplementalPrintWriter("target-graphml-4");
        PrintWriter outFinalLogic1Graphml	= support.getSupplementalPrintWriter("target-graphml-5");
        PrintWriter outFinalLogic1Rdf		= support.getSupplementalPrintWriter("target-rdf-2");
        PrintWriter outFinalLogic2Graphml	= support.getSupplementalPrintWriter("target-graphml-6");
        PrintWriter outFinalLogic2Rdf		= support.getSupplementalPrintWriter("target-rdf-3");
        PrintWriter outRdf 					= support.getSupplementalPrintWriter("target-rdf-1");
        PrintWriter outJsonUsedInstructions	= support.getSupplementalPrintWriter("target-json-1");
        PrintWriter outJsonInstructionMap	= support.getSupplementalPrintWriter("target-json-2");
        PrintWriter outJsonUnprocessedInstructions	= support.getSupplementalPrintWriter("target-json-3");
        PrintWriter outJsonDataDictionary		= support.getSupplementalPrintWriter("target-json-4");
        PrintWriter outRegesterAssignments		= support.getSupplementalPrintWriter("target-json-5");
        PrintWriter outHtmlDataDictionary	= support.getSupplementalPrintWriter("target-html");
        
        PrintWriter outAst1					= support.getSupplementalPrintWriter("target-ast-1");
        PrintWriter outAst2					= support.getSupplementalPrintWriter("target-ast-2");
        PrintWriter outAstSsa				= support.getSupplementalPrintWriter("target-ast-3");
        PrintWriter outAstSsaReduced		= support.getSupplementalPrintWriter("target-ast-4");
        PrintWriter outAstFallthru			= support.getSupplementalPrintWriter("target-ast-5");
        
        PrintWriter outPseudo				= support.getSupplementalPrintWriter("target-pseudo-code");
        PrintWriter outPseudoReduced		= support.getSupplementalPrintWriter("target-pseudo-code-reduced");
        
        
        // Build and filter graph ..
        PrintWriter outDumpHtml = support.getPrintWriter();
		// Dots become underscores, so "PROG.ASM" gives "PROG_ASM"; this name labels the initial
		// graph and the module vertex of the logic graph.
		String fileName 		= support.getFileName().replace(".", "_");
		// Parsing must come before the graph build, which writes its HTML dump to the task's main
		// writer; after it, tgp supplies the Layout-to-vertex map used for the AST.
		List<Layout> list		= tld.parse(support);
        tgp.buildInitialGraph(outDumpHtml, graph, list, fileName);
        
        // DEBUG: show un-processed elements in the graph
        outJsonUnprocessedInstructions.print(GsonHelper.toJsonFormatted(tgp.getUnprocessedInstructions()));
        
        // Build an AST ...
        Map<Layout, Vertex> mapLayout2Vertex = tgp.getLayout2VertexMap();
        // The AST is built from the graph, the same parsed lines and that map, before
        // removeEmptyTargets and removeInternalVariables change the graph.
        ASTDocument ast 					 = tap.buildAstFromGraph(graph, list, mapLayout2Vertex);
        // Captured now and passed much later to buildPseudoCode to tie graph vertices back to AST
        // elements.
        final Map<Vertex, ASTElement> mapVertex2Ast = tap.getVertex2AsMap();
        // Serializing before and after processLogic and processAssignments leaves target-ast-1 and
        // target-ast-2 holding the tree before and after compounding.
        outAst1.print(ast.serialize(true));
        tap.processLogic(ast);
        tap.processAssignments(ast);
        outAst2.print(ast.serialize(true));
        
        // Build SSA ..
        tsp.buildSSA(ast, graphSSA);
        // target-ast-3 is taken after buildSSA, which also fills graphSSA for the SSA GraphML
        // outputs below.
        outAstSsa.print(ast.serialize(true));
        
        // pseudo code ..
        tpcg.buildAssemblerPseudoCode(ast, outPseudo);
        
        // More reductions
        tgp.removeEmptyTargets(graph);
        // Runs after removeEmptyTargets on the same graph; each returned element is resolved to
        // text, and the TreeMap sorts keys as strings, so "R10" is written before "R2".
        Map<String,ASTElement> mapUnresolved2Resolved = tgp.removeInternalVariables(ast, graph);
        SortedMap<String,String> mapResolved = new TreeMap<String,String>();
        for (String key : mapUnresolved2Resolved.keySet()) {
        	mapResolved.put(key, mapUnresolved2Resolved.get(key).resolveBinaryTree(trc));
		}
        outRegesterAssignments.print(GsonHelper.toJsonFormatted(mapResolved));
        outAstSsaReduced.print(ast.serialize(true));
        tpcg.buildGenericPseudoCode(ast, outPseudoReduced);
        
    
        // Report for the GraphML writer ...
        GraphFilter filter = new GraphFilterDefault();
        // This single filter, showing base names, is shared by all three GraphML outputs and by
        // the business-process pseudo code.
        filter.setViewMode(ViewMode.BASE_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphSSA, outSSAGraphml, filter);
        // Order matters: target-graphml-2 receives the full SSA graph, then container vertices are
        // collapsed in place and target-graphml-4 receives the collapsed version.
        graphSSA.collapseVertices(OntClass.CONTAINER);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphSSA, outSSAReducedGraphml, filter);
        // The RDF output reflects the call graph after removeEmptyTargets and
        // removeInternalVariables have run.
        graph.toRDF(outRdf);
        
        // Print pseudo code ....
        graphReduced.importGraph(graph);
        // graphReduced was just filled by importing the reduced call graph; the business-process
        // output is built from it together with the vertex-to-AST map captured earlier.
        tpcg.buildPseudoCode(support, graphReduced, outBusinessProcess, mapVertex2Ast, filter);
        tdd.getDataDictionary(outJsonDataDictionary);
        
        // Save the JSON report
        outJsonInstructionMap.print(GsonHelper.toJsonFormatted(tld.getTpfInstructionMap()));
        // Writes the TpfCollection singleton, as it stands after this run, as the
        // used-instructions report.
        outJsonUsedInstructions.print(GsonHelper.toJsonFormatted(TpfCollection.getInstance()));
        
        // Build logic tree ..
        tgp.buildLogicGraph(
    		ast,
    		graphLogic,
    		outFinalLogic1Graphml,
    		outFinalLogic1Rdf,
    		outFinalLogic2Graphml,
    		outFinalLogic2Rdf,
    		graphLogic.findOrCreateVertex(OntClass.MODULE, fileName),
    		outAstFallthru
		);
        

        // Close streams ..
        support.flushAndClose(outAst1);
        // Closing happens only after buildLogicGraph, the last step that writes, and covers all 23
        // writers fetched above, including the main HTML dump writer.
        support.flushAndClose(outAst2);
        support.flushAndClose(outAstFallthru);
        support.flushAndClose(outAstSsa);
        support.flushAndClose(outAstSsaReduced);
        support.flushAndClose(outBusinessProcess);
        support.flushAndClose(outDumpHtml);
        support.flushAndClose(outFinalLogic1Graphml);
        support.flushAndClose(outFinalLogic1Rdf);
        support.flushAndClose(outFinalLogic2Graphml);
        support.flushAndClose(outFinalLogic2Rdf);
        support.flushAndClose(outGraphml);
        support.flushAndClose(outHtmlDataDictionary);
        support.flushAndClose(outJsonDataDictionary);
        support.flushAndClose(outJsonInstructionMap);
        support.flushAndClose(outJsonUnprocessedInstructions);
        support.flushAndClose(outJsonUsedInstructions);
        support.flushAndClose(outPseudo);
        support.flushAndClose(outPseudoReduced);
        support.flushAndClose(outRdf);
        support.flushAndClose(outRegesterAssignments);
        support.flushAndClose(outSSAGraphml);
        support.flushAndClose(outSSAReducedGraphml);
        
		// A new TaskStatus is returned with nothing set on it.
		return new TaskStatus();
	}

	
	
	/**
	 * This task is not run only once.
	 */
	public boolean isRunOnce() {
		return false;
	}
	
	
	/**
	 * This task is not always executed.
	 */
	public boolean isAlwaysExecute() {
		return false;
	}


	
}
