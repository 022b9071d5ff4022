/*
 * Finds which known macros each source module invokes and, after the last file, reports macro
 * usage. A line counts as an invocation when it is indented and its first word, lowercased, is a
 * key in the name-value set loaded from "source-json". Each hit other than "begin" adds an IMPORTS
 * edge from the module vertex to a macro vertex in the main graph. On the last file the graph is
 * written as RDF. It also writes an HTML table and a CSV listing each macro's IMPORTED_BY modules,
 * and a spreadsheet of per-macro usage counts.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.NameValuePairSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.PrintWriter;
import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class MapMacrosImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		Graph graph = support.getGraphMain();
		// Sorted by macro name, so the frequency sheet comes out in alphabetical order; filled
		// only on the last file.
		SortedMap<String, Integer> mapFrequency = new TreeMap<>();

		NameValuePairSingleton nvps = support.getOrCreateSupplementalJsonSource("source-json", NameValuePairSingleton.class);
		// Lowercased for the macro lookup, then upper-cased again for the module vertex name.
		String fileName = support.getFileName().toLowerCase();
		Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, fileName.toUpperCase());

		FileWalker fw = new FileWalker(support.getSource().getStream());
		while (fw.hasNext()) {
			String line = fw.next();

			// At least one leading whitespace character is required, so lines starting in column
			// one, such as labelled statements, are ignored. Example: "   ABC1 X" matches and
			// gives name "abc1", while "L1 ABC1 X" does not match.
			if (line.matches("^\\s+\\b[A-Za-z0-9]+\\b.*$")) {
				String name = StringUtils.substringBefore(line.trim(), " ").toLowerCase();

				if (nvps.containsKey(name) == true) {

					// "begin" is never linked, even when it is a key in the set.
					if (name.equals("begin") == true) {
						continue;
					}

					Vertex vMacro = graph.findOrCreateVertex(OntClass.MODULEFRAGMENT, name.toUpperCase());
					vModule.addEdge(OntProperty.IMPORTS, vMacro);
				}
			}
		}

		if (support.isLastFile() == true) {

			PrintWriter out = support.getSupplementalPrintWriter("target-rdf");
			graph.toRDF(out);

			PrintWriter outHtml = support.getSupplementalPrintWriter("target-html");
			PrintWriter outCsv = support.getSupplementalPrintWriter("target-csv");
			String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");

			HtmlRoot html = HtmlHelper.getRoot("Macro Usage " + new Date(), outHtml);
			HtmlTable table = html.addTable(new String[] { "Macro Name", "Module Name" });
			outCsv.println("\"Macro Name\",\"Module Name\"");

			// Every macro vertex gets a row, including those with no IMPORTED_BY edges, which keep
			// a usage count of 0.
			for (Vertex v : graph.getVertexList(OntClass.MODULEFRAGMENT)) {

				String baseName = v.getBaseName();
				// Starting at 0 lets the increment below read the previous value without a null
				// check.
				mapFrequency.put(baseName, 0);

				HtmlRow row = table.addRow();

				String macroName = baseName;
				row.addCell().addContent(macroName);
				HtmlTable moduleTable = row.addCell().addTable();

				for (Edge e : v.getEdgeList(OntProperty.IMPORTED_BY)) {
					String moduleName = e.getTargetBaseName();
					moduleTable.addRow().addCell().addContent(moduleName);

					outCsv.println("\"" + macroName + "\",\"" + moduleName + "\"");
					// The count equals the number of IMPORTED_BY edges walked for this macro, so
					// it matches the number of CSV lines written for it.
					mapFrequency.put(baseName, mapFrequency.get(baseName) + 1);
				}
			}

			html.print();

			XlsxContent csvContent = new XlsxContent();

			{ // Build title
				XlsxContentRow title = csvContent.addRow();
				title.add("Macro Name");
				title.add("Usage Frequency");
			}

			for (String name : mapFrequency.keySet()) {
				XlsxContentRow row = csvContent.addRow();
				row.add(name);
				row.add(Integer.toString(mapFrequency.get(name)));
			}

			Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
			csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("frequency-analysis"));

			// The three writers are flushed and closed only here, after all output for the run is
			// produced.
			support.flushAndClose(outCsv);
			support.flushAndClose(out);
			support.flushAndClose(outHtml);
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
