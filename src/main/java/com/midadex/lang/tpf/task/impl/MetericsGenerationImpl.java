/*
 * Writes a spreadsheet of cyclomatic complexity for the modules in each source's call graph. The
 * metrics graph is read from "source-rdf" on the first file and kept in GraphSingleton so later
 * calls reuse it. Each call loads its source as a "calls" graph and sorts its module vertices by
 * base name. For each module, it looks up the matching vertex in the metrics graph and writes one
 * row with that vertex's base name and CYCLOMATIC_COMPLEXITY property.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MetericsGenerationImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		GraphSingleton graphSingleton = GraphSingleton.getInstance();
		// Only the first file loads the metrics graph, so later calls depend on it having been
		// stored under "cyclomatic-complexity".
		if (support.isFirstFile() == true) {
			Graph graphMetrics = support.getSource().loadAsGraph("cyclomatic-complexity",
			    support.getSupplementalFileInputStream("source-rdf"));
			graphSingleton.addGraph("cyclomatic-complexity", graphMetrics);
		}

		Graph graphMetrics = graphSingleton.getGraph("cyclomatic-complexity");
		Graph graphCall = support.getSource().loadAsGraph("calls", support.getSource().getStream());

		// A sheet is generated on every call at this path, not only after the last file.
		String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");
		XlsxContent csvContent = new XlsxContent();

		{ // Build title
			XlsxContentRow title = csvContent.addRow();
			title.add("Module name");
			title.add("Complexity");
		}

		List<Vertex> list = new ArrayList<>(graphCall.getVertexList(OntClass.MODULE));
		// Case-sensitive ordering by base name, so rows for "B" come before rows for "a".
		Collections.sort(list, new Comparator<Vertex>() {

			@Override
			public int compare(Vertex o1, Vertex o2) {
				return o1.getBaseName().compareTo(o2.getBaseName());
			}

		});

		for (Vertex v : list) {
			// Modules with no matching vertex in the metrics graph are skipped and get no row.
			Vertex vMetrics = graphMetrics.findVertex(v);

			if (vMetrics != null) {
				XlsxContentRow row = csvContent.addRow();
				// The name written comes from the metrics vertex, not from the call graph vertex.
				row.add(vMetrics.getBaseName());
				row.add(vMetrics.getProperty(VertexProperty.CYCLOMATIC_COMPLEXITY));
			}
		}

		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("cyclomatic-complexity"));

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
