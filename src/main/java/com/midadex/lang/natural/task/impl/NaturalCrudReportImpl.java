/*
 * Records which tables each module creates, reads, updates and deletes in the "crud" graph read
 * from "source-rdf". It adds a MODULE vertex for the file, a COMPOUNDTYPE vertex per table, and an
 * operation edge from module to table for each SQL statement found. The graph is written back as
 * RDF, and then two xlsx sheets are built from it: modules by operation and tables by operation,
 * with glossary descriptions. Both sheets are rebuilt on every call from everything the graph
 * holds so far.
 */
package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.db.mapper.RdbGlossary;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.natural.NaturalConstants;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;
import com.midadex.lang.poi.utils.ExcelUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Create crud graph model and two xlsx reports.
 */
public class NaturalCrudReportImpl implements NaturalConstants, IStandaloneTask {
	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		RdbGlossary glossary = support.getOrCreateSupplementalJsonSource("source-json",
				RdbGlossary.class);
		final Graph graph = support.getOrCreateSupplementalGraph("source-rdf", "crud");
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		ASTList initialList = ast.getElementList();
		// Every operation edge below starts at this file's module vertex.
		final Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName());

		// Insert targets are recorded as CREATE edges.
		initialList.retain("sql-insert").getFirstChild("sql-into").getFirstChild("sql-item").getFirstChild("sql-identifier")
				.process(new ASTCustomProcessor() {
					@Override
					public void process(final ASTElement elem) {
						Vertex vSelect = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, elem.getAttribute("text"));
						vModule.addEdge(OntProperty.CREATE, vSelect);
					}
				});

		// Reads take the first sql-item of each from clause, so a select over several tables
		// records a READ edge to the first one only.
		initialList.retain("sql-select").getFirstChild("sql-from").getFirstChild("sql-item").getFirstChild("sql-identifier")
				.process(new ASTCustomProcessor() {
					@Override
					public void process(final ASTElement elem) {
						Vertex vSelect = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, elem.getAttribute("text"));
						vModule.addEdge(OntProperty.READ, vSelect);
					}
				});

		// Update names its table directly under the statement, with no from or item wrapper.
		initialList.retain("sql-update").getFirstChild("sql-identifier").process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				Vertex vSelect = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, elem.getAttribute("text"));
				vModule.addEdge(OntProperty.UPDATE, vSelect);
			}
		});

		// Deletes follow the same from, item, identifier path as selects.
		initialList.retain("sql-delete").getFirstChild("sql-from").getFirstChild("sql-item").getFirstChild("sql-identifier")
				.process(new ASTCustomProcessor() {
					@Override
					public void process(final ASTElement elem) {
						Vertex vSelect = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, elem.getAttribute("text"));
						vModule.addEdge(OntProperty.DELETE, vSelect);
					}
				});
		
		// The graph is saved before the reports so that later files build on this file's edges.
		PrintWriter out = support.getSupplementalPrintWriter("source-rdf");
		graph.toRDF(out);
		support.flushAndClose(out);
		
		// The module sheet is built first; both reports read the same in-memory graph, and each
		// calls removeGraph on it when done.
		showModuleCrud(support, graph);
		showTableCrud(support, graph, glossary);
		return new TaskStatus();
	}

	/**
	 * One row per table vertex: name, glossary description, then four cells filled by addTables
	 * from the table's CREATED_BY, READ_BY, UPDATED_BY and DELETED_BY edge lists.
	 */
	private void showTableCrud(final ITaskSupport support, final Graph graph, RdbGlossary glossary) throws IOException {
		XlsxContent csvContent = new XlsxContent();
		XlsxContentRow title = csvContent.addRow();

		title.add("Table Name");
		title.add("Table Description");
		title.add("Createb By");
		title.add("Read By");
		title.add("Updated By");
		title.add("Deleted By");

		for (Vertex v : graph.getVertexList(OntClass.COMPOUNDTYPE)) {
			XlsxContentRow row = csvContent.addRow();
			String tableName = v.getBaseName();
			row.add(tableName);
			// The description is looked up by the vertex base name, which is the identifier text
			// taken from the SQL.
			row.add(glossary.getTablTitleCaseDescription(tableName));
			addTables(v, row, OntProperty.CREATED_BY);
			addTables(v, row, OntProperty.READ_BY);
			addTables(v, row, OntProperty.UPDATED_BY);
			addTables(v, row, OntProperty.DELETED_BY);
		}
		String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx-2");
		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx,
				new ExcelParameters("Provisional CRUD Matrix (Not Yet Fully Validated)"));
		support.removeGraph(graph);
	}

	/**
	 * One row per module vertex in the graph, so modules from earlier files appear too, with cells
	 * from its CREATE, READ, UPDATE and DELETE edges.
	 */
	private void showModuleCrud(final ITaskSupport support, final Graph graph) throws IOException {
		XlsxContent csvContent = new XlsxContent();

		XlsxContentRow title = csvContent.addRow();

		title.add("Module Name");
		title.add("Create");
		title.add("Read");
		title.add("Update");
		title.add("Delete");

		for (Vertex v : graph.getVertexList(OntClass.MODULE)) {
			XlsxContentRow row = csvContent.addRow();
			row.add(v.getBaseName());
			addTables(v, row, OntProperty.CREATE);
			addTables(v, row, OntProperty.READ);
			addTables(v, row, OntProperty.UPDATE);
			addTables(v, row, OntProperty.DELETE);
		}

		String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx-1");
		Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx,
				new ExcelParameters("Provisional CRUD Matrix (Not Yet Fully Validated)"));
		support.removeGraph(graph);
	}

	/**
	 * Always adds exactly one cell, which keeps each row aligned with the title columns. Target
	 * names are sorted and deduplicated: edges to EMP, DEPT and EMP give one multiline cell with
	 * DEPT then EMP, and no edges give "-".
	 */
	private void addTables(final Vertex v, final XlsxContentRow row, final OntProperty prop) {
		SortedSet<String> set = new TreeSet<String>();
		for (Edge e : v.getEdgeList(prop)) {
			set.add(e.getTargetBaseName());
		}
		if (set.isEmpty()) {
			row.add("-");
		} else {
			row.add(ExcelUtils.formatMultiline(set));
		}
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
