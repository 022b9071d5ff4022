/*
 * Declares what a task can use while it works on one source file: its input and output adapters,
 * parameter values, supplemental files found through parameters, graphs kept per file or shared by
 * the run, and logging. TaskSupportImpl in this package implements it, and the writers and graphs
 * it hands out last until that support closes. The one default method, generateLogicResults, turns
 * a parsed tree into a flow graph and pseudo code, then writes the full forms of both before the
 * reduced ones.
 */
package com.midadex.framework.metrics;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.emitter.ModelEmitter;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.enumeration.ReportingMode;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.List;

/**
 * What a task sees of the file it works on: the source, the target, the supplemental files named
 * by its parameters, the graphs it shares and the log.
 */
public interface ITaskSupport {

	IAdapterInput getSource();

	IAdapterOutput getTarget();

	String getFileName();

	String getFileExtension();

	String getShortFilePath();

	String getShortFilePathWithExtension();

	String getCaseName();

	int getPassNumber();

	/**
	 * TaskSupportImpl answers true outside the standalone runner, so a workflow task treats each
	 * file as both its first and its last.
	 */
	boolean isFirstFile();

	boolean isLastFile();

	boolean processSource();

	void suppressReadLog();

	void setFurtherProcessingRequired();

	boolean isFurtherProcessingRequired();

	TaskStatus getStatus();

	FileWalker getFileWalker() throws IOException;

	/**
	 * In TaskSupportImpl an absent parameter reads as the empty string, never null, so
	 * hasParameter and the int and list forms treat absent and empty alike; the int form throws
	 * NumberFormatException on text such as "2x".
	 */
	String getParameterValue(String name);

	boolean hasParameter(String name);

	int getParameterValueAsInt(String name, int defaultValue);

	/**
	 * Splits on commas, trims each part and drops empty ones, so " a, ,b " gives [a, b].
	 */
	List<String> getParameterValueAsCommaSeparatedList(String name);

	PrintWriter getPrintWriter() throws IOException;

	PrintWriter getPrintWriter(String relativePath) throws IOException;

	PrintWriter getMirroredPrintWriter() throws IOException;

	PrintWriter getSupplementalPrintWriter(String name) throws IOException;

	PrintWriter getSupplementalMirroredPrintWriter(String name) throws IOException;

	PrintWriter getNamedSupplementalPrintWriter(String name, String fileName) throws IOException;

	/**
	 * TaskSupportImpl puts the current file name plus "-pass-", the pass and the postfix in place
	 * of the '*' of the parameter's path, so pass 2 with postfix ".txt" for PROG gives
	 * PROG-pass-2.txt.
	 */
	PrintWriter getPassBasedSupplementalPrintWriter(String name, int pass, String postfix) throws IOException;

	OutputStream getNamedSupplementalFileOutputStream(String name, String fileName) throws IOException;

	InputStream getSupplementalFileInputStream(String name) throws IOException;

	InputStream getNamedSupplementalFileInputStream(String name, String fileName) throws IOException;

	InputStream getNamedSupplementalSource(String name, String fileName) throws IOException;

	Reader getSupplementalFileReader(String name) throws IOException;

	File getSupplementalFile(String name);

	File getNamedSupplementalFile1(String name, String fileName);

	String getSupplementalFileCanonicalPath(String name) throws IOException;

	String getNamedSupplementalFileCanonicalPath(String name, String fileName) throws IOException;

	List<String> getSupplementalTextAsList(String name) throws IOException;

	boolean supplimentantalFileExists(String name);

	boolean namedSupplimentantalFileExists(String name, String fileName);

	<T> T getOrCreateSupplementalJsonSource(String name, Class<T> clazz) throws IOException;

	<T> T getOrCreateNamedSupplementalJsonSource(String name, Class<T> clazz, String fileName) throws IOException;

	/**
	 * A null argument is ignored, and an IOException on flush or close is logged, not thrown.
	 */
	void flushAndClose(Closeable out);

	void addVersionNumber(PrintWriter out);

	void println(String text);

	void error(String text);

	void warning(String text);

	void showError(String text, Object value);

	void showWarning(String text, Object value);

	void showStatus(String text, Object value);

	void showDebug(String text, Object value);

	void showFixMe(String text, Object value);

	TraceLogger getTraceLogger(Object task);

	void addCurrentToTrainingSet(String category, ASTElement elem, ReportingMode mode);

	void saveTrainingSet() throws IOException;

	/**
	 * Local graphs belong to one support and its file, while most getGraph methods without Local
	 * return graphs shared by the run, which TaskSupportImpl.startRun clears.
	 */
	Graph getLocalGraph(String name);

	Graph getLocalNamedGraph(String name, String fileName);

	Graph getSingletonGraph(String parameterName);

	Graph getOrCreateSupplementalGraph(String name, String graphName) throws IOException;

	Graph loadOrCreateGraph(String graphName, String name) throws IOException;

	void removeGraph(Graph graph);

	Vertex getModuleVertex();

	Graph getGraphMain();

	Graph getGraphCalls();

	Graph getGraphGroup();

	Graph getGraphCrud();

	Graph getGraphIncludes();

	Graph getGraphImports();

	Graph getGraphAPI();

	Graph getGraphContent();

	Graph getGraphCda();

	Graph getGraphCics();

	Graph getGraphLocalCall();

	Graph getGraphLocalLogic();

	Graph getGraphLocalGoto();

	Graph getGraphLocalSSA();

	Graph getGraphLocalIncludes();

	Graph getGraphLocalCics();

	GraphParameters getGraphMainParameters();

	GraphParameters getGraphContentParameters();

	GraphParameters getGraphCicsParameters();

	GraphParameters getGraphCdaParameters();

	GraphParameters getGraphLocalCallsParameters();

	GraphParameters getGraphLocalLogicParameters();

	GraphParameters getGraphLocalGotoParameters();

	GraphParameters getGraphLocalSSAParameters();

	GraphParameters getGraphLocalCicsParameters();

	/**
	 * Writes the logic of the tree: its flow graph as GraphML and RDF and its pseudo code, then the
	 * reduced forms, where each call point is collapsed so a call leads straight to its target and
	 * the pseudo code keeps no comment or blank lines. Outputs are named by supplemental
	 * parameters; the SQL list, when given, supplies the text of exec statements.
	 */
	default void generateLogicResults(ITaskSupport support, ASTDocument ast, TreeResolverConfig trc, String graphml,
			String rdf, String pseudoCode, String graphmlReduced, String rdfReduced, String pseudoCodeReduced,
			AstVertexMap astVertexMap, ASTList sqlList) throws IOException {
		// The graph and the pseudo code are both built from the document element, so both outputs
		// describe the same tree.
		ModelEmitter emitter = new ModelEmitter(support, ast.getDocumentElement());
		Graph graph = emitter.ast2Graph(support, ast.getDocumentElement(), astVertexMap, trc);
		String code = emitter.ast2PseudoCode(support, ast.getDocumentElement(), trc, sqlList);
		// One filter, naming vertices by base name, serves both GraphML outputs, so the full and
		// reduced drawings label vertices alike.
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		// These graph writers are not closed here; TaskSupportImpl closes every writer it opened
		// when the support closes, and returns a writer that discards everything when the
		// parameter has no value.
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, support.getSupplementalPrintWriter(graphml), filter);
		graph.toRDF(support.getSupplementalPrintWriter(rdf));
		PrintWriter outCode = support.getSupplementalPrintWriter(pseudoCode);
		outCode.print(code);
		support.flushAndClose(outCode);
		// Collapsing changes the graph in place, so every full output must be written before this
		// step; anything written after it is already reduced.
		graph.collapseVertices(OntClass.TRANSFERPOINT);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, support.getSupplementalPrintWriter(graphmlReduced), filter);
		graph.toRDF(support.getSupplementalPrintWriter(rdfReduced));
		PrintWriter out = support.getSupplementalPrintWriter(pseudoCodeReduced);
		// \R matches any line break (\n, \r\n or \r), so the text splits the same way whichever
		// line ending the emitter used.
		for (String line : code.split("\\R")) {
			// A line is dropped when it is blank or, once trimmed, starts with an asterisk and a
			// space: "   * note" is dropped, while "*" alone or "*x" is kept.
			if (!line.trim().isEmpty() && !line.trim().startsWith("* ")) {
				out.println(line);
			}
		}
		support.flushAndClose(out);
	}
}
