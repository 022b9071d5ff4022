/*
 * Writes a set of summary outputs from the main graph held by CobolSupport: RDF and GraphML
 * renderings of the graph, three HTML tables of create, read, update and delete links between
 * module and compound-type vertices, two JSON dumps of the DatabaseAlias maps, and an HTML page of
 * the terms and values gathered in EnumerationCollector. Each output goes to its own writer, taken
 * from the target or from a named supplemental target. The two CRUD listings share getTargetNames
 * to turn a vertex's edges into a nested table, and each HTML page is opened and closed by
 * HtmlHelper around its table.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.jpa.DatabaseAlias;
import com.midadex.framework.singleton.EnumerationCollector;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

/**
 * Used to generate a folder full of reports and structures summarizing the SMF results.
 * 
 */
public class ResultSummary implements CoreConstants,IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws Exception {
		CobolSupport support = new CobolSupport(source, target);
		Graph graph = support.getGraphMain();
		PrintWriter outGraphml = target.getPrintWriter();
		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
		PrintWriter outJson1 = support.getSupplementalPrintWriter("target-json-1");
		PrintWriter outJson2 = support.getSupplementalPrintWriter("target-json-2");
		PrintWriter outHtml1 = support.getSupplementalPrintWriter("target-html-1");
		PrintWriter outHtml2 = support.getSupplementalPrintWriter("target-html-2");		
		PrintWriter outHtml3 = support.getSupplementalPrintWriter("target-html-3");
		PrintWriter outHtml4 = support.getSupplementalPrintWriter("target-html-4");
		GraphFilter filter = new GraphFilterDefault();
		// The BASE_NAME view mode applies only to the GraphML output; the RDF is written from the
		// graph without this filter.
		filter.setViewMode(ViewMode.BASE_NAME);
		graph.toRDF(outRdf);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
		generateProgramCrud(outHtml1,graph);
		generateDatabaseCrud(outHtml2,graph);
		generateDatabaseFrequencyMap(outHtml3,graph);
		// The table map and the alias map are each printed as formatted JSON to their own file.
		outJson1.print(GsonHelper.toJsonFormatted(DatabaseAlias.getInstance().getTableMap()));
		outJson2.print(GsonHelper.toJsonFormatted(DatabaseAlias.getInstance().getAliasMap()));
		HtmlHelper.openHtmlWithDateAndDisclaimer("Database Field Enumeration", outHtml4);
		// No column titles are supplied for the enumeration table; each row holds a term and, in
		// its second cell, a nested one-column table of that term's values.
		List<String> titles = new ArrayList<String>();
		HtmlBorderedTable table = HtmlHelper.addBorderedAndTitledTable(titles, outHtml4);
		for (String term : EnumerationCollector.getInstance().getTerms()){
			HtmlRow row = table.addRow();
			row.addCell().addContent(term);
			HtmlTable nestedTable = row.addCell().addTable();
			for (String value : EnumerationCollector.getInstance().getValues(term)){
				nestedTable.addRow().addCell().addContent(value);
			}
		}
		// print emits the table built above; it comes before closeTable and closeHtml so the
		// content lands inside the page.
		table.print();
		HtmlHelper.closeTable(outHtml4);
		HtmlHelper.closeHtml(outHtml4);
		return new TaskStatus();
	}
	
	/**
	 * Builds the cell content for one CRUD column by adding a row with the target's base name for
	 * each edge of the given property. For example, two READ edges to ORDERS and ITEMS give a
	 * nested table of two one-cell rows, ORDERS then ITEMS; a vertex with no such edge gets a
	 * non-breaking space instead, so the cell is not left empty.
	 */
	private String getTargetNames(Vertex v, OntProperty prop){
		if (v.hasEdge(prop)){
			StringBuffer sb = new StringBuffer();
			sb.append("<table>");
			for (Edge e : v.getEdgeList(prop)){
				sb.append("<tr><td>" + e.getTargetBaseName() + "</td></tr>");
			}
			sb.append("</table>");
			return sb.toString();
		}
		else {
			return "&nbsp;";
		}
	}
	
	/**
	 * Counts rather than lists: for each compound-type vertex, in sorted name order, it prints how
	 * many CREATED_BY, READ_BY, UPDATED_BY and DELETED_BY edges it has, so a vertex with three
	 * READ_BY edges shows 3 under Read Frequency.
	 */
	public void generateDatabaseFrequencyMap(PrintWriter out, Graph graph){
		HtmlHelper.openHtmlWithDateAndDisclaimer("Program Access", out);
		out.println("<h5 align='center'>Provisional Not Yet Fully Validated</h5>");
		List<String> names = new ArrayList<String>();
		names.add("Table Name");
		names.add("Create Frequency");
		names.add("Read Frequency");
		names.add("Update Frequency");
		names.add("Delete Frequency");
		HtmlHelper.openTable(names, out);
		SortedMap<String, Vertex> mapVertex = graph.buildSortedVertexMap(OntClass.COMPOUNDTYPE);
		for (String name : mapVertex.keySet()){
			Vertex v = mapVertex.get(name);
			out.print("<tr>");
			out.print("<td>" + name + "</td>");
			out.print("<td>" + v.getEdgeCount(OntProperty.CREATED_BY) + "</td>");
			out.print("<td>" + v.getEdgeCount(OntProperty.READ_BY) + "</td>");
			out.print("<td>" + v.getEdgeCount(OntProperty.UPDATED_BY) + "</td>");
			out.print("<td>" + v.getEdgeCount(OntProperty.DELETED_BY) + "</td>");
			out.print("</tr>");
		}
		HtmlHelper.closeTable(out);
		HtmlHelper.closeHtml(out);
	}

	/**
	 * One row per module vertex, in sorted name order, listing the targets of its CREATE, READ,
	 * UPDATE and DELETE edges.
	 */
	public void generateProgramCrud(PrintWriter out, Graph graph){
		HtmlHelper.openHtmlWithDateAndDisclaimer("Program Access", out);
		List<String> names = new ArrayList<String>();
		names.add("Program Name");
		names.add("Create");
		names.add("Read");
		names.add("Update");
		names.add("Delete");
		HtmlHelper.openTable(names, out);
		SortedMap<String, Vertex> mapVertex = graph.buildSortedVertexMap(OntClass.MODULE);
		for (String name : mapVertex.keySet()){
			Vertex v = mapVertex.get(name);
			out.print("<tr>");
			out.print("<td>" + name + "</td>");
			out.print("<td>" + getTargetNames(v,OntProperty.CREATE) + "</td>");
			out.print("<td>" + getTargetNames(v,OntProperty.READ) + "</td>");
			out.print("<td>" + getTargetNames(v,OntProperty.UPDATE) + "</td>");
			out.print("<td>" + getTargetNames(v,OntProperty.DELETE) + "</td>");
			out.print("</tr>");
		}
		HtmlHelper.closeTable(out);
		HtmlHelper.closeHtml(out);
	}

	/**
	 * One row per compound-type vertex, in sorted name order, listing the targets of its
	 * CREATED_BY, READ_BY, UPDATED_BY and DELETED_BY edges.
	 */
	public void generateDatabaseCrud(PrintWriter out, Graph graph){
		HtmlHelper.openHtmlWithDateAndDisclaimer("Program Access", out);
		List<String> names = new ArrayList<String>();
		names.add("Table Name");
		names.add("Created By");
		names.add("Read By");
		names.add("Updated By");
		names.add("Deleted By");
		HtmlHelper.openTable(names, out);
		SortedMap<String, Vertex> mapVertex = graph.buildSortedVertexMap(OntClass.COMPOUNDTYPE);
		for (String name : mapVertex.keySet()){
			Vertex v = mapVertex.get(name);
			out.print("<tr>");
			out.print("<td>" + name + "</td>");
			out.print("<td>" + getTargetNames(v,OntProperty.CREATED_BY) + "</td>");
			out.print("<td>" + getTargetNames(v,OntProperty.READ_BY) + "</td>");
			out.print("<td>" + getTargetNames(v,OntProperty.UPDATED_BY) + "</td>");
			out.print("<td>" + getTargetNames(v,OntProperty.DELETED_BY) + "</td>");
			out.print("</tr>");
		}
		HtmlHelper.closeTable(out);
		HtmlHelper.closeHtml(out);
	}
}
