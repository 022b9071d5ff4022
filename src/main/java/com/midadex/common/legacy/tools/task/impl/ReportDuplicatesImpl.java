/*
 * Reads the abstract code graph once and calls report twice, once for each cluster prefix, and
 * each call writes its own workbook. report gathers the clusters with its prefix, keeps those
 * holding two or more methods, and numbers them in the order of their names with the prefix
 * removed.
 */
package com.midadex.common.legacy.tools.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.File;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Reports the clusters of the abstract code graph (source-path, as AbstractLogicImpl writes it)
 * that hold more than one method: clones, same logic under other names (target-xlsx-1), and
 * copies, same text (target-xlsx-2), one row a method with its cluster and the cluster's size.
 */
public class ReportDuplicatesImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = support.getOrCreateSupplementalGraph("source-path", "ABSTRACT_CODE");
		report(support, graph, "CLONE:", "target-xlsx-1", "Clones");
		report(support, graph, "COPY:", "target-xlsx-2", "Copies");
		return new TaskStatus();
	}

	private static void report(ITaskSupport support, Graph graph, String prefix, String parameter, String title) throws Exception {
		TreeMap<String, SortedSet<String>> clusters = new TreeMap<>();
		for (Vertex cluster : graph.getVertexList(OntClass.CLUSTER)) {
			// Clusters with the other prefix belong to the other report.
			if (!cluster.getBaseName().startsWith(prefix)) {
				continue;
			}
			SortedSet<String> methods = new TreeSet<>();
			// The methods are the base names of the CLUSTER_CONTAINS targets. Because they are
			// kept in a set, equal names count once, and the size is the number of distinct names.
			for (Edge edge : cluster.getEdges(OntProperty.CLUSTER_CONTAINS)) {
				methods.add(edge.getTargetVertex().getBaseName());
			}
			// A cluster with a single method has no duplicate, so it is left out.
			if (methods.size() > 1) {
				// The key is the name without its prefix, so "CLONE:17" becomes "17". The TreeMap
				// orders these keys as strings, which puts "10" before "9".
				clusters.put(cluster.getBaseName().substring(prefix.length()), methods);
			}
		}
		XlsxContent content = new XlsxContent();
		XlsxContentRow header = content.addRow();
		header.add("Group");
		header.add("Size");
		header.add("Method");
		// Group numbers count up from 1 in key order and are not the cluster names themselves.
		int group = 0;
		for (SortedSet<String> methods : clusters.values()) {
			group++;
			for (String method : methods) {
				XlsxContentRow row = content.addRow();
				row.add(group);
				// The size is repeated on each row of its group, so a group of 3 gives 3 rows that
				// each show 3.
				row.add(methods.size());
				row.add(method);
			}
		}
		// With no duplicates the workbook still gets its header row.
		File file = support.getSupplementalFile(parameter);
		// The parent folders are created before the workbook is written.
		file.getAbsoluteFile().getParentFile().mkdirs();
		new Csv2XlsxImpl().generateXSSFExcel(content.getContent(), file.getAbsolutePath(), new ExcelParameters(title));
	}

	@Override
	public boolean isRunOnce() {
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
