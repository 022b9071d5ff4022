/*
 * Runs once over the support's graphs and produces two HTML CRUD reports plus the save settings
 * for four graphs. The module report is built from the "vertex-field" singleton graph before the
 * content graph is merged into it. That graph is then pruned to "sg." classifiers that still use
 * or are used by something, repeating until stable, and compound types and packages are collapsed.
 * The table report reads the content graph, and finally the main, local-calls, content and cda
 * graphs are each given numbered RDF and GraphML targets sharing one filter.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.GraphPredicate;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PublishResultsImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws IOException {

		TaskStatus result = new TaskStatus();

		Graph graphCall = support.getSingletonGraph("vertex-field");

		Graph graph = support.getGraphContent();

		// The module report reads the classifiers' CRUD edges, which CaptureClassAndPackagesImpl writes
		// to this main graph, before it is pruned.
		buildModuleCRUD(support, graphCall);

		// The content graph is merged into graphCall, but the content graph itself stays intact
		// for the table report later.
		graphCall.importGraph(graph);

		// keep only classifiers in the sg. namespace
		graphCall.getVertexList(OntClass.CLASSIFIER).retain(new GraphPredicate() {

			@Override
			public boolean apply(Vertex v) {
				return v.getBaseName().startsWith("sg.");
			}
		});

		// The pass repeats until one removes nothing; e.g. counts 10, 7, 6, 6 end the loop after
		// the third pass. A single pass is not enough, because later passes can still drop
		// classifiers.
		int change = -1;
		int count = graphCall.getVertexList(OntClass.CLASSIFIER).size();
		do {
			graphCall.getVertexList(OntClass.CLASSIFIER).retain(new GraphPredicate() {
				@Override
				public boolean apply(Vertex v) {
					return v.hasEdge(OntProperty.USED_BY) || v.hasEdge(OntProperty.USES);
				}
			});
			change = count - graphCall.getVertexList(OntClass.CLASSIFIER).size();
			count = graphCall.getVertexList(OntClass.CLASSIFIER).size();
		} while (change != 0);

		graphCall.collapseVertices(new OntClass[] { OntClass.COMPOUNDTYPE, OntClass.PACKAGE });

		// The table report reads the calls handed on to the content graph, not the pruned graphCall.
		buildTableCRUD(support, graph);
		
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		// Edge names are hidden and vertices shown by base name in every GraphML saved below.
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		// The suffixes pair up as 1 main, 2 local calls, 3 content and 4 cda, for both RDF and
		// GraphML.
		support.getGraphMainParameters().saveRdf("target-rdf-1").saveGraphml("target-graphml-1").setGraphFilter(filter);
		support.getGraphLocalCallsParameters().saveRdf("target-rdf-2").saveGraphml("target-graphml-2").setGraphFilter(filter);
		support.getGraphContentParameters().saveRdf("target-rdf-3").saveGraphml("target-graphml-3").setGraphFilter(filter);
		support.getGraphCdaParameters().saveRdf("target-rdf-4").saveGraphml("target-graphml-4").setGraphFilter(filter);

		return result;
	}

	/**
	 * Writes one table row per classifier in the given graph that passes the hasEdge test on the
	 * four CRUD properties. Each cell lists that classifier's CREATE, READ, UPDATE or DELETE
	 * targets through getList. It must run before the graph is pruned and collapsed in execute.
	 */
	private void buildModuleCRUD(ITaskSupport support, Graph graph) throws IOException {
		PrintWriter out = support.getSupplementalPrintWriter("target-html-2");
		HtmlHelper.openHtml1("CRUD Report (Create, Read, Update and Delete), Unvalidated Preliminary Results", out);

		List<String> list = new ArrayList<>();
		list.add("Module Name");
		list.add("Create");
		list.add("Read");
		list.add("Update");
		list.add("Delete");
		HtmlHelper.openTable(list, out);
		
		// Rows follow the graph's classifier order, and names are printed as they are, without
		// escaping.
		for(Vertex v : graph.getVertexList(OntClass.CLASSIFIER)) {
			if (v.hasEdge(OntProperty.CREATE, OntProperty.READ, OntProperty.UPDATE,OntProperty.DELETE)) {
			  out.print("<tr>");
			  out.print("<td>"+v.getBaseName()+"</td>");
			  out.print("<td>"+getList(v.getEdgeList(OntProperty.CREATE))+"</td>");
			  out.print("<td>"+getList(v.getEdgeList(OntProperty.READ))+"</td>");
			  out.print("<td>"+getList(v.getEdgeList(OntProperty.UPDATE))+"</td>");
			  out.print("<td>"+getList(v.getEdgeList(OntProperty.DELETE))+"</td>");
			  out.print("</tr>");
			}
		}
		HtmlHelper.closeHtml(out);
		support.flushAndClose(out);
	}

	/**
	 * Writes one row per compound type in the given graph, using the reverse
	 * CREATED_BY/READ_BY/UPDATED_BY/DELETED_BY edges. Unlike the module report, no vertex is
	 * filtered out, so a table with no edges gets a row of four "-" cells.
	 */
	private void buildTableCRUD(ITaskSupport support, Graph graph) throws IOException {
		PrintWriter out = support.getSupplementalPrintWriter("target-html-1");
		HtmlHelper.openHtml1("CRUD Report (Create, Read, Update and Delete), Unvalidated Preliminary Results", out);

		List<String> list = new ArrayList<>();
		list.add("Table Name");
		list.add("Create");
		list.add("Read");
		list.add("Update");
		list.add("Delete");
		HtmlHelper.openTable(list, out);
		
		for(Vertex v : graph.getVertexList(OntClass.COMPOUNDTYPE)) {
			out.print("<tr>");
			out.print("<td>"+v.getBaseName()+"</td>");
			out.print("<td>"+getList(v.getEdgeList(OntProperty.CREATED_BY))+"</td>");
			out.print("<td>"+getList(v.getEdgeList(OntProperty.READ_BY))+"</td>");
			out.print("<td>"+getList(v.getEdgeList(OntProperty.UPDATED_BY))+"</td>");
			out.print("<td>"+getList(v.getEdgeList(OntProperty.DELETED_BY))+"</td>");
			out.print("</tr>");
		}
		HtmlHelper.closeHtml(out);
		support.flushAndClose(out);
	}

	/**
	 * Each target is shown as its last two dotted parts, e.g. "a.b.Dao.save" gives "Dao.save", and
	 * a name with fewer (a table) whole; with no edges the cell holds "-".
	 */
	private String getList(Edge[] edgeList) {
		StringBuffer sb = new StringBuffer();
		for(Edge edge : edgeList){
			String name = edge.getTargetName();
			String rest = StringUtils.substringBeforeLast(name,".");
			// The cut starts after the last dot of the part before the final dot; for "T" or "s.T"
			// that part has no dot, so -1 + 1 = 0 keeps the whole name.
			sb.append(name.substring(rest.lastIndexOf('.') + 1));
			sb.append("<br />");
		}
		if (sb.length()==0) {
			sb.append("-");
		}
		return sb.toString();
	}

	@Override
	public boolean isRunOnce() {
		// Running once means the pruning and both reports happen a single time for the whole run,
		// not per source file.
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
