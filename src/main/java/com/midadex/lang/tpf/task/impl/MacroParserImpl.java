/*
 * Builds a macro dictionary and a macro graph from TPF macro sources, one file per call, and
 * writes all results after the last file. Lines whose trimmed text starts with ".*" are comment
 * lines and may set the macro's comment. Other non-empty lines are turned into TpfLine objects by
 * the inherited getTpfLine and collected. A second pass records DS and ORG statements in the
 * dictionary and turns DS statements into variable vertices that the macro vertex contains. The
 * graph lives in SingletonGraph, and the dictionary is an instance field, so both build up across
 * calls until the last file writes JSON, RDF and a spreadsheet.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SingletonGraph;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;
import com.midadex.lang.tpf.TpfLine;
import com.midadex.lang.tpf.TpfParser;
import com.midadex.lang.tpf.data.MacroDictionary;
import com.midadex.lang.tpf.data.MacroDictionaryItem;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MacroParserImpl extends TpfParser implements IStandaloneTask {

	/**
	 * Shared between calls, so vertices added for one macro file are still there when the next
	 * file is parsed and when the output is written.
	 */
	private final SingletonGraph singletonGraph = SingletonGraph.getInstance();
	/**
	 * Gathers DS and ORG entries from every file parsed by this instance; it is only serialised on
	 * the last file.
	 */
	private final MacroDictionary macroDictionary = new MacroDictionary();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		String fileName = support.getFileName();
		TraceLogger traceLogger = new TraceLogger(this, support);
		traceLogger.captureMethod();

		// The graph is loaded once: the first call finding it empty reads the "source-rdf" stream,
		// and if that yields null it falls back to the local graph "call".
		if (singletonGraph.isPopulated() == false) {
			Graph graphMacros = support.getSource().loadAsGraph("calls", support.getSupplementalFileInputStream("source-rdf"));
			if (graphMacros != null) {
				singletonGraph.setGraph(graphMacros);

			} else {
				singletonGraph.setGraph(support.getLocalGraph("call"));
			}
		}

		Graph graph = singletonGraph.getGraph();

		// Keyed by the upper-cased file name, so every vertex and edge for this file hangs off one
		// macro vertex.
		Vertex vMacro = graph.findOrCreateVertex(OntClass.MODULEFRAGMENT, support.getFileName().toUpperCase());

		FileWalker fw = new FileWalker(support.getSource().getStream());
		// Counts every physical line, including empty and comment lines, so each TpfLine carries
		// its real line number.
		int lineNumber = 0;

		List<TpfLine> tpfLineList = new ArrayList<>();
		while (fw.hasNext()) {

			++lineNumber;
			String line = fw.next();
			// Only truly empty lines are skipped; a whitespace-only line still goes to getTpfLine.
			if (line.isEmpty()) {
				continue;

			} else if (line.trim().startsWith(".*")) {
				// Each comment line clears the comment first, so only a "function" comment on the
				// last ".*" line survives. Example: ".* Function: Reads input .*" gives text
				// "Function: Reads input .*"; cutting eight characters and removing ":" and ".*"
				// leaves "Reads input".
				vMacro.deleteProperty(VertexProperty.COMMENTS);
				String text = StringUtils.substringAfter(line, "*").trim();
				if (text.toLowerCase().startsWith("function")) {
					String comment = StringUtils.substring(text, "function".length()).replace(":", "").replace(".*", "").trim();
					if (comment.isEmpty() == false) {
						vMacro.setProperty(VertexProperty.COMMENTS, comment);
					}
				}
				continue;
			}

			TpfLine tpfLine = getTpfLine(line, lineNumber);
			tpfLineList.add(tpfLine);
		}

		for (TpfLine tpfLine : tpfLineList) {

			String op = tpfLine.getOp();
			String label = tpfLine.getLabel();
			String operand = tpfLine.getOperand();
			String comment = tpfLine.getComment();
			String varName;
			// varName is the label up to its first "&": "FLD&X" gives "FLD", and "&VAR" gives an
			// empty string, which still passes the null check below.
			if (label == null) {
				varName = null;

			} else if (label.contains("&")) {
				varName = StringUtils.substringBefore(label, "&");

			} else {
				varName = label;
			}

			if (varName != null && op != null) {

				// op may be null here, and switching on a null string throws, so it is checked
				// before the switch.
				switch (op) {
					case "DS":
					case "ORG": {
						macroDictionary.addEntry(fileName, varName, op, operand, comment);
						break;
					}
				}
			}

			// The graph step needs both an op and a non-blank label.
			if (op == null || label == null || label.trim().isEmpty()) {
				continue;
			}

			if (op.equals("DS") == true) {

				String variable;
				// Unlike varName, a label starting with "&" is kept whole: "&VAR" stays "&VAR",
				// while "FLD&X" becomes "FLD".
				if (label.contains("&") && label.startsWith("&") == false) {
					variable = StringUtils.substringBefore(label, "&");
				} else {
					variable = label;
				}

				// Variable vertices are found by class and name, so a DS name used in two macros
				// shares one vertex whose TYPE and COMMENTS come from the latest DS line, while
				// each macro adds its own CONTAINS edge.
				Vertex vVariable = graph.findOrCreateVertex(OntClass.VARIABLE, variable);
				vVariable.setProperty(VertexProperty.TYPE, operand);
				vVariable.setProperty(VertexProperty.COMMENTS, comment);

				vMacro.addEdge(OntProperty.CONTAINS, vVariable);
			}
		}

		// Output is written only here, so every earlier call only accumulates.
		if (support.isLastFile() == true) {

			PrintWriter outJson = support.getSupplementalPrintWriter("target-json");
			outJson.print(GsonHelper.toJsonFormatted(macroDictionary));

			PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
			graph.toRDF(outRdf);

			String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");
			XlsxContent csvContent = new XlsxContent();

			{ // Build title
				XlsxContentRow title = csvContent.addRow();
				title.add("Macro Name");
				title.add("Position");
				title.add("Variable Name");
				title.add("Data Type");
				title.add("Comment");
			}

			int count = 0;
			for (MacroDictionaryItem mdi : macroDictionary.getList()) {
				XlsxContentRow row = csvContent.addRow();
				row.add(mdi.getFileName());
				row.add(mdi.getPosition());
				row.add(mdi.getVariableName());
				row.add(mdi.getDataType());
				row.add(mdi.getComment());

				// The count is raised after a row is added, so the loop stops after 10001 data
				// rows: on row 10001, ++count becomes 10001, which exceeds 10000.
				if (++count > 10000) {
					break;
				}
			}

			Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
			// All rows go to one sheet named "Business Rule" at the "target-xlsx" path.
			csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Business Rule"));
		}

		return new TaskStatus();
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
