/*
 * Documents one parsed JavaScript file. execute builds a per-file SSA tracer and AST, then runs a
 * fixed sequence of steps that each write output relative to the target. buildModelAndPseudoCode
 * writes the pseudo-code HTML and adds CALLS edges to the SSA graph, and publishSSA later writes
 * that graph out. generateDependencyGraph folds the SSA graph into the tracer's dependency graph.
 * publishDependency and publishSumerizeConstants both read that graph, so it must be built before
 * either runs. The AST finally becomes the target stream.
 */
package com.midadex.lang.js.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.code.EceTranslationTable;
import com.midadex.framework.code.NameTranslator;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.EncodingType;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.VariableResolution;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.generation.CodeGenerator;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.ssa.SingleStaticAssignmentTracer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.js.generation.JavaScriptPseudoCodeGenerator;
import com.midadex.lang.js.support.JavaScriptSupport;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class DocumentCode implements IFrameworkGraphene,CoreConstants,TransitionalConstants {

	/**
	 * Static, so one program-text resolver setting is shared by every instance; only getHtml uses
	 * it.
	 */
	private static final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
	/**
	 * Splits names into terms for buildCamelcaseLibrary and HTML-encodes resolved expressions for
	 * getHtml.
	 */
	NameTranslator nameTranslator = new EceTranslationTable(
											VariableResolution.ORIGINAL,
											VariableResolution.BUSINESS_TERM
										);

	public DocumentCode() {
	}

	/**
	 * Tracer, AST and support are created fresh on each call, so per-file graphs never mix between
	 * sources.
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
													throws Exception {

		SingleStaticAssignmentTracer tracer = new SingleStaticAssignmentTracer(source.getFullPath());
		ASTDocument ast = new ASTDocument(source.getStream());
		TaskSupportImpl support = new JavaScriptSupport(source,target);
		// Runs before publishSSA and generateDependencyGraph because its last loop adds CALLS
		// edges that both of them pick up.
		buildModelAndPseudoCode(source, target, tracer, ast, support);
		
		buildCamelcaseLibrary (source, target, ast);
		
		publishSSA(source, target, tracer);
		
		// Must come before publishDependency and publishSumerizeConstants, which read the graph it
		// fills.
		generateDependencyGraph(tracer);
		publishDependency(source, target, tracer);
		
		publishFlow(source, target, tracer);
		
		publishSumerizeConstants(source, target, tracer);
		// Passes the serialized AST on as this task's output.
		target.setStream(ast.toInputStream());
		return new TaskStatus();
	}

	private void buildCamelcaseLibrary(IAdapterInput source,
			IAdapterOutput target, ASTDocument ast) throws IOException {

		PrintWriter outTxt = target.getPrintWriter(
				"../json/fragments-"+source.getFileName()+".json");
		
		// The TreeSet drops repeated terms and keeps them sorted, so the JSON array comes out
		// alphabetical.
		Set<String> terms = new TreeSet<>();
		
		// Both identifier and string nodes contribute, each split into terms from its text
		// attribute.
		for ( ASTElement elem : ast.getDescendantsOrSelf(new String[] {"identifier","string"})) {
			String text = elem.getAttribute("text");
			List<String> termList = nameTranslator.getTermList(text);
			terms.addAll(termList);
		}
		
		outTxt.println(GsonHelper.toJsonFormatted(terms));
	}

	/*
	 *      "CONST_0"   : g
	 *        1           gEditor
	 *        2           sgEditor
	 *        2           Editor update.sgEditor
	 *        2           create.Editor.uanagement sgEditor
	 *        3           $Indicators.Scheduler.xml.Editor
	 */
	
	private void publishSumerizeConstants(IAdapterInput source,
			IAdapterOutput target, SingleStaticAssignmentTracer tracer) throws IOException {

		PrintWriter outHtml = target.getPrintWriter(
				"../json/constants-"+source.getFileName()+".json");
			PrintWriter outTxt = target.getPrintWriter(
					"../json/enums-"+source.getFileName()+".json");

			Set<String> terms = new TreeSet<>();
			
			Map<String,Map<Integer,Set<String>>> mapConstants = new TreeMap<>();
			
			for ( Vertex vertex : tracer.getDependencyGraph().getVertexList(OntClass.VALUE) ) {
			
				Map<Vertex,Integer> mapUsage = new TreeMap<>();
				// Starting at 0 records the constant itself at depth 1 and its direct users at
				// depth 2.
				walkAndCatalog(vertex, mapUsage, 0);
				
				Map<Integer,Set<String>> mapUsageFrequency = new TreeMap<>();
				for ( Vertex v: mapUsage.keySet() ) {
					Integer depth = mapUsage.get(v);
					// A bucket is created for every visited vertex, so a depth reached only by
					// non-variable vertices still appears, holding an empty set.
					if ( !mapUsageFrequency.containsKey(depth)) {
						mapUsageFrequency.put(depth,new TreeSet<String>());
					}
					if ( v.getType() == OntClass.VARIABLE ) {

						String baseName = v.getBaseName();
						// Turns separators into spaces, drops single quotes and puts a space
						// before each capital, so gEditor.update_x becomes "g Editor update x".
						String baseNameSpaced = baseName
								.replace(".", " ")
								.replace("[", " ")
								.replace("]", " ").replace("_", " ")
								.replace("'", "")
								.replaceAll("([A-Z])", " $1")
								;
						for (String syllable : baseNameSpaced.split(" ") ) {
							// Keeps pieces longer than one character without $, so "g Editor
							// update x" yields Editor and Update. Empty pieces and the single
							// letters of all-capital runs are dropped.
							if ( syllable.length()>1 && !syllable.contains("$"))
								terms.add(StringUtils.capitalize(syllable));
						}
						mapUsageFrequency.get(depth).add(baseName);
					}
				}
				// CONST_'abc' becomes abc. When two constants reduce to the same name, only the
				// later one's map remains.
				String name = vertex.getBaseName().replaceAll("CONST_", "").replaceAll("'", "");
				mapConstants.put(name,mapUsageFrequency);

			}
			
			outTxt.println(GsonHelper.toJsonFormatted(terms));
			outHtml.println(GsonHelper.toJsonFormatted(mapConstants));
	}

	/**
	 * Depth-first walk along USED_BY edges that records the depth at which each vertex is first
	 * reached. The containsKey check stops cycles, so a vertex on two paths keeps the depth of
	 * whichever path is walked first, which is not necessarily the shortest.
	 */
	private void walkAndCatalog(Vertex vertex, Map<Vertex, Integer> mapUsage, int parentDepth) {
		int depth = parentDepth;
		depth++;
		if ( !mapUsage.containsKey(vertex)) {
			mapUsage.put(vertex, depth);
			for ( Edge edge : vertex.getEdges(OntProperty.USED_BY)) {
				Vertex	targetVertex = edge.getTargetVertex();
				walkAndCatalog(targetVertex, mapUsage, depth);
			}
		}
	}

	private void buildModelAndPseudoCode(IAdapterInput source,
			IAdapterOutput target, SingleStaticAssignmentTracer tracer,
			ASTDocument ast, TaskSupportImpl support) throws IOException {
		PrintWriter outHtml = target.getPrintWriter(
			"../html/pseudo-code"+source.getFileName()+".html");
		HtmlHelper.openHtml1("Java Script Documentation : "+source.getFileName(),outHtml);
		List<String> names = new ArrayList<>();
		names.add("Pseudo Code");
		names.add("Content");
		HtmlHelper.openTable(names, outHtml);

		Map<String,String> mapDesignation = new HashMap<>();
		// Neither collection is read again here after the generator call.
		List<Vertex> fullList = new ArrayList<>();

		CodeGenerator pseudoCode = new JavaScriptPseudoCodeGenerator(ast,support);
		// Walks the whole AST with a four-space indent, writing rows into the open table.
		pseudoCode.walkAndBuildCode(
				ast.getDocumentElement(), outHtml, "    ",
				tracer, mapDesignation, fullList, DisplayType.PSEUDO_CODE);

		HtmlHelper.closeTable(outHtml);

		List<String> names1 = new ArrayList<>();
		names1.add("Variable Name");
		names1.add("Content");
		HtmlHelper.openTable(names1, outHtml);
		// Only direct children of the document element are listed, so assignments nested deeper
		// are left out.
		for ( ASTElement elem : ast.getDocumentElement().getChildren("eq-assign") ) {
			
			outHtml.println("<tr><td>"
								+ getHtml(elem.getFirstChild("lhs"))
								+ "</td><td>"
								+ getHtml(elem.getFirstChild("rhs"))
								+ "</td></tr>");			
		}
		HtmlHelper.closeTable(outHtml);
		HtmlHelper.closeHtml(outHtml);

		// A left-parens node whose parent is an identifier marks a call, and each one becomes a
		// CALLS edge from the caller to the callee.
		for ( ASTElement elem : ast.getDescendantsOrSelf("left-parens") ) {
			
			ASTElement parent = elem.getParent();
			
			if ( parent.testName("identifier") ) {

				// The caller falls back to __MAIN__ when no function ancestor with an identifier
				// child is found.
				Vertex vertexFunc = tracer.getSSAGraph().findOrCreateVertex(
						OntClass.TRANSFERTARGET,"__MAIN__");
				ASTElement func = elem.getLastAncestor("function");
				if ( func != null && func.getFirstChild("identifier") != null ) {
					vertexFunc = tracer.getSSAGraph().findOrCreateVertex(
							OntClass.TRANSFERTARGET,
							func.getFirstChild("identifier").getAttribute("text"));
				}
				// Climbs through dot nodes so a.b.c(x) is named by the whole dotted expression,
				// not just c.
				while ( parent.getParent().testName("dot") ) {
					parent = parent.getParent();
				}
				String name = parent.resolveBinaryTreeMethod();
				// Cuts off argument text, turning a.b.c(x) into a.b.c.
				if ( name.contains("(")) name = StringUtils.substringBefore(name, "(");
				
				Vertex vertex = tracer.getSSAGraph().findOrCreateVertex(OntClass.TRANSFERTARGET,name);
				// Skips self-edges, so a recursive call adds no edge.
				if ( vertexFunc != null && ! vertexFunc.equals(vertex))  {
					vertexFunc.addEdge(OntProperty.CALLS, vertex);
				}
			}
		}
	}


	private void publishDependency(IAdapterInput source, IAdapterOutput target,
			SingleStaticAssignmentTracer tracer) throws IOException, ClassNotFoundException {

		PrintWriter outGraphml = target.getPrintWriter("../graphml/dependency/"+source.getFileName()+".graphml");
		PrintWriter outRDF = target.getPrintWriter("../rdf/dependency/"+source.getFileName()+".rdf");

		// Same settings as the SSA and flow outputs: base-name labels with edge names hidden.
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		GraphmlUtils.buildGraphmlForwardFromGraph(tracer.getDependencyGraph(), outGraphml, filter);
		tracer.getDependencyGraph().toRDF(outRDF);

	}

	private void publishFlow(IAdapterInput source, IAdapterOutput target,
			SingleStaticAssignmentTracer tracer) throws IOException, ClassNotFoundException {


		PrintWriter outGraphml = target.getPrintWriter("../graphml/flow/"+source.getFileName()+".graphml");
		PrintWriter outRDF = target.getPrintWriter("../rdf/flow/"+source.getFileName()+".rdf");

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		GraphmlUtils.buildGraphmlForwardFromGraph(tracer.getFlowGraph(), outGraphml, filter);

		tracer.getFlowGraph().toRDF(outRDF);

	}


	private void generateDependencyGraph(SingleStaticAssignmentTracer tracer) throws ClassNotFoundException {

		// Maps each SSA vertex to its merged dependency vertex, so the edge pass can translate
		// both ends.
		Map<Vertex,Vertex> mapVertex = new HashMap<>();

		//  Generate the vertices
		Graph graphDependency = tracer.getDependencyGraph();
		Iterator<Vertex> iter = tracer.getSSAGraph().getIterator();
		while ( iter.hasNext() ) {
			Vertex vertex = iter.next();
			String name = getRootName(vertex);
			// Keyed by type and root name, so x___1 and x___2 collapse into one vertex x.
			Vertex vertexNew = graphDependency.findOrCreateVertex(vertex.getType(),name);
			if ( vertexNew != null ) {
				mapVertex.put(vertex, vertexNew);
			}
			else {
				CoreLogger.error("Expecting vertex : "+vertex);
			}
		}
		//  Build the edges
		for ( Iterator<Vertex> iter1 = tracer.getSSAGraph().getIterator(); iter1.hasNext(); ) {
			// Runs only after every vertex is mapped, and each copied edge keeps its original
			// type.
			Vertex vertex = iter1.next();
			Vertex v1 = mapVertex.get(vertex);
			if ( v1 != null ) {
				for ( Edge edge : vertex.getEdges() ) {
					Vertex v2 = mapVertex.get(edge.getTargetVertex());
					if ( v2 != null ) {
						v1.addEdge(edge.getEdgeType(), v2);
					}
					else {
						// An unmapped target is logged and its edge skipped rather than aborting
						// the task.
						CoreLogger.error("Expecting vertex : "+edge.getTargetName());

					}
				}
			}
			else {
				CoreLogger.error("Expecting vertex : "+vertex);
			}
		}
	}

	private void publishSSA(IAdapterInput source, IAdapterOutput target,
			SingleStaticAssignmentTracer tracer) throws IOException, ClassNotFoundException {
		
		// A second support instance supplies the writer registered as target-ssa-rdf; the GraphML
		// goes to a path under the target instead.
		TaskSupportImpl support = new JavaScriptSupport(source,target);

		PrintWriter outGraphml = target.getPrintWriter("../graphml/SSA/"+source.getFileName()+".graphml");
		PrintWriter outRDF = support.getSupplementalPrintWriter("target-ssa-rdf");

		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		GraphmlUtils.buildGraphmlForwardFromGraph(tracer.getSSAGraph(), outGraphml, filter);
		tracer.getSSAGraph().toRDF(outRDF);
	}

	private String getRootName(Vertex vertex) {
		// Worked cases: x___2 gives x, obj. gives obj, and "a " gives "a blank".
		String name = vertex.getBaseName();
		if ( name.contains("___"))
			name = StringUtils.substringBefore(name,"___");
		if ( name.endsWith("."))
			name = StringUtils.substringBeforeLast(name,".");
		if ( name.endsWith(" ") )
			name += "blank";
		return name;
	}


	private String getHtml(ASTElement elem) throws IOException {

		// Only the last child of the lhs or rhs node is rendered.
		ASTElement identifier = elem.getLastChild();
		// Renders a nested table with one row per item. An item whose first child is body gets one
		// key cell and one value cell per colon pair, so pairs a:1 and b:2 give cells a, 1, b, 2.
		// Other items give an empty row.
		if ( identifier.testName("left-bracket") ) {
			StringWriter sw = new StringWriter();
			sw.write("<table width='100%' border='1'>");
			for ( ASTElement item : identifier.getChildren("item") ) {
				sw.write("<tr>");
				ASTElement subItem = item.getFirstChild();
				if ( subItem.testName("body")) {
					for ( ASTElement itemSub : subItem.getChildren("item")) {
						ASTElement colon = itemSub.getFirstChild();
						if ( colon.testName("colon"))
							sw.write("<td>"+StringEscapeUtils.escapeHtml4(colon.getFirstChild().getAttribute("text"))+"</td><td>"+StringEscapeUtils.escapeHtml4(colon.getLastChild().getAttribute("text"))+"</td>");
					}
				}
				sw.write("</tr>");
			}	
			sw.write("</table>");
			sw.flush();
			return sw.toString();
		}
		// Any other node is resolved as program text, HTML-encoded by the translator, and returned
		// in its original form.
		return nameTranslator.translate(identifier.resolveBinaryTree(trc),EncodingType.HTML_ENCODING).getOriginal();
	}


}
