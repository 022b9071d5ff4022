/*
 * Builds an HTML CRUD matrix of files and the modules that create, read, update or delete them,
 * and copies what it finds into a separate DFD graph that is written out as RDF. execute loads the
 * graph named by the vertex-field parameter, and vasmReport writes one row per COMPOUNDTYPE
 * vertex, calling getModuleList once per operation column. getModuleList walks from the file over
 * REFERENCES, variable and field edges to the modules reached by that operation's edges, and
 * showSelfAndChildMembers then prints each module's caller tree. Both methods add vertices and
 * edges to the DFD graph as they print, so the RDF can only be written after the report.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.exception.VertexInvalidActionException;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GenerateCRUDReportVSAM implements 	IFrameworkGraphene, CoreConstants, TransitionalConstants {

	/**
	 * Holds the modules on the current showSelfAndChildMembers recursion path. It lives on the
	 * instance so every recursive call shares it, and it is cleared before each top-level caller
	 * tree.
	 */
	private final Set<Vertex> visiting = new HashSet<Vertex>();

	public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
			throws VertexInvalidActionException, Exception {
		TaskStatus result = new TaskStatus();

		String fieldID = source.getParameterValue("vertex-field");
		Graph graph = GraphContainer.getInstance().getGraph(fieldID);

		final ArrayList<String> list = new ArrayList<String>();

		// Collect the modules reachable from the ARB modules.

		Iterator<Vertex> iter = graph.getIterator(OntClass.MODULE);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			String name = vertex.getBaseName();
			if (name.endsWith("ARB")) {
				// Each walk starts at one module whose name ends in ARB and follows CALLS and
				// DEFINED_BY edges to modules. The outer list is shared by all walks, so a name
				// reached from two such modules is added once.
				VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector() {
					public Edge[] getRelatonships(Vertex vertexCurrent) {

						String name = vertexCurrent.getBaseName();
						// A name is recorded only for a MODULE vertex with no DEFINED_BY edge to
						// another module. Here list still means the outer name list, because the
						// local edge list declared below is only in scope from its declaration on.
						if (list.contains(name) == false) {
							if ((vertexCurrent.getType() == OntClass.MODULE)
									&& (vertexCurrent.getFirstEdge(OntProperty.DEFINED_BY, OntClass.MODULE) == null)) {
								list.add(name);
							}
						}

						ArrayList<Edge> list = new ArrayList<Edge>();
						for (Edge edge : vertexCurrent.getEdges(OntProperty.CALLS, OntClass.MODULE)) {
							list.add(edge);
						}
						for (Edge edge : vertexCurrent.getEdges(OntProperty.DEFINED_BY, OntClass.MODULE)) {
							list.add(edge);
						}
						return list.toArray(new Edge[0]);
					}

					public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
						return VertexWalkerStatus.CONTINUE;
					}

					public void setStack(WalkerContent stackWrapper) {
					}
				}, vertex);
				// getVertices drives the walk, and its return value is discarded. Names are
				// collected as a side effect, each time the selector is asked for a vertex's
				// edges.
				walker.getVertices();
			}
		}
		String[] listArray = list.toArray(new String[0]);
		Arrays.sort(listArray);

		// A separate in-memory graph that gathers the file-to-module edges and the caller edges
		// while the report is printed.
		Graph dfdField = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "DFD");

		PrintWriter out = target.getPrintWriter("CRUD.html");
		out.println("<html>");
		out.println("<body>");

		// This call must run before toRDF below, because it is the only step that fills dfdField.
		vasmReport(graph, dfdField, out);

		out.println("</body>");
		out.println("</html>");

		PrintWriter printWriter = target.getPrintWriter("../rdf/dfd/dfd.rdf");
		dfdField.toRDF(printWriter);

		return result;
	}

	/**
	 * The four getModuleList calls per row must stay in CREATED_BY, READ_BY, UPDATED_BY,
	 * DELETED_BY order. The input-only pass runs only on the DELETED_BY call and relies on all
	 * four edge kinds for this file already being in the DFD graph.
	 */
	private void vasmReport(Graph graph, Graph dfdField, PrintWriter out) throws ClassNotFoundException, IOException {

		out.println("<table border=\"1\">");
		out.println("<th>VSAM File</th>");
		out.println("<th>Create</th>");
		out.println("<th>Read</th>");
		out.println("<th>Update</th>");
		out.println("<th>Delete</th>");

		Iterator<Vertex> iter = graph.getIterator(OntClass.COMPOUNDTYPE);
		while (iter.hasNext()) {
			Vertex vertexVSAM = iter.next();

			out.println("<tr>");
			out.println("<td>" + vertexVSAM.getBaseName() + "</td>");

			getModuleList(vertexVSAM, OntProperty.CREATED_BY, dfdField, out);

			getModuleList(vertexVSAM, OntProperty.READ_BY, dfdField, out);

			getModuleList(vertexVSAM, OntProperty.UPDATED_BY, dfdField, out);

			getModuleList(vertexVSAM, OntProperty.DELETED_BY, dfdField, out);

			out.println("</tr>");
		}

		out.println("</table>");

	}

	/**
	 * Prints one table cell listing the modules that reach vertexVSAM through edges of type prop.
	 * Each such module is also recorded as a prop edge from the file to the module in the DFD
	 * graph.
	 */
	private void getModuleList(Vertex vertexVSAM, OntProperty prop, Graph dfdField, PrintWriter out) {

		VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector() {
			public Edge[] getRelatonships(Vertex vertexCurrent) {
				Edge[] result = null;
				// From the file itself, only REFERENCES edges are followed.
				if (vertexCurrent.getType() == OntClass.COMPOUNDTYPE) {
					result = vertexCurrent.getEdges(OntProperty.REFERENCES);
				} else if (vertexCurrent.getType() == OntClass.VARIABLE) {
					ArrayList<Edge> list = new ArrayList<Edge>();
					Iterator<Edge> iter = vertexCurrent.getEdgeIterator();
					while (iter.hasNext()) {
						Edge edge = iter.next();
						// On a variable, CRUD edges are kept only when they match prop, so each
						// column follows just its own operation. The four bookkeeping edge types
						// below are dropped, and every other edge is followed.
						if ((edge.getEdgeType() == OntProperty.CREATED_BY)
								|| (edge.getEdgeType() == OntProperty.READ_BY)
								|| (edge.getEdgeType() == OntProperty.UPDATED_BY)
								|| (edge.getEdgeType() == OntProperty.DELETED_BY)) {
							if (prop == edge.getEdgeType()) {
								list.add(edge);
							}
						} else if ((edge.getEdgeType() == OntProperty.ASSIGNED_TO) // This is an assignment some other
																					// structure/variable.
								|| (edge.getEdgeType() == OntProperty.VARIABLE_DEFINED_BY) // A Section
								|| (edge.getEdgeType() == OntProperty.REFERENCED_BY) // The module that uses the
																						// varible.
								|| (edge.getEdgeType() == OntProperty.HELD_BY) // Holding area for the variable.
						) {
						} else {
							list.add(edge);
						}
					}

					result = list.toArray(new Edge[0]);
				} else if (vertexCurrent.getType() == OntClass.FIELD) {
					// A field contributes only its edges of type prop.
					result = vertexCurrent.getEdges(prop);
				} else if ((vertexCurrent.getType() == OntClass.MODULE)
						|| (vertexCurrent.getType() == OntClass.CLUSTER)) {
				}

				// Modules, clusters and any other vertex type get null here.
				return result;
			}

			public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
				return VertexWalkerStatus.CONTINUE;
			}

			public void setStack(WalkerContent stackWrapper) {
			}
		}, vertexVSAM);

		out.println("<td>");
		out.println("<table>");

		// Each triple that ends at a MODULE yields one row. The file vertex is looked up by name
		// in the DFD graph, so all rows and columns reuse one vertex per file name.
		for (VertexTriple triple : walker.getEdgeTriples(OntClass.MODULE)) {
			Vertex vertexModule = dfdField.findOrCreateVertex(OntClass.MODULE, triple.getTargetVertex().getBaseName());
			Vertex vertexFile = dfdField.findOrCreateVertex(OntClass.COMPOUNDTYPE, vertexVSAM.getBaseName());
			vertexFile.addEdge(prop, vertexModule);

			out.println("<tr><td>");
			// The set is reset so that cycle detection starts fresh for each top-level module. The
			// top level follows CALLED_BY only, while deeper levels also follow EXECUTED_BY.
			visiting.clear();
			showSelfAndChildMembers(triple.getTargetVertex(), new OntProperty[] { OntProperty.CALLED_BY }, dfdField,
					out);
			out.println("</td></tr>");
		}
		out.println("</table>");
		out.println("</td>");

		// Assign files that are only read to the input-only cluster.

		Vertex vertexCluster = dfdField.findOrCreateVertex(OntClass.CLUSTER, "input-only");

		// Scans every file in the DFD graph, not just this one, once the last of the four columns
		// is done; a file qualifies once it has READ_BY and none of the other three.
		Iterator<Vertex> iter = dfdField.getIterator(OntClass.COMPOUNDTYPE);
		while (prop == OntProperty.DELETED_BY && iter.hasNext()) {
			Vertex vertex = iter.next();
			// Example: a file with only READ_BY edges fails the first test, passes the second and
			// joins the cluster. A file with READ_BY and UPDATED_BY edges is excluded by the first
			// test.
			if (vertex.getFirstEdge2(new OntProperty[] { OntProperty.CREATED_BY, OntProperty.UPDATED_BY,
					OntProperty.DELETED_BY }) == null) {
				if (vertex.getFirstEdge2(new OntProperty[] { OntProperty.READ_BY }) != null) {
					vertex.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexCluster);

				}
			}
		}

	}

	/**
	 * Prints a module nested with its callers, recursing along CALLED_BY and EXECUTED_BY; a module
	 * with no such edge prints as its bare name. A module already on the current path also prints as
	 * its bare name, so a cycle ends there.
	 */
	private void showSelfAndChildMembers(Vertex vertexModule, OntProperty[] prop, Graph dfdField, PrintWriter out) {
		// visiting.add runs only after the edge check passes, so modules without callers never
		// enter the set. It returns false for a module already on the path, which sends that
		// module to the bare-name branch.
		if (vertexModule.getFirstEdge2(prop) != null && visiting.add(vertexModule)) {
			out.println("<table border=\"1\" width=\"100%\">");
			out.println("<tr>");
			out.println("<td>");
			out.println(vertexModule.getBaseName());
			out.println("</td>");
			out.println("<td>");
			out.println("<table>");

			// The copied vertex keeps the original vertex's type, so a caller that is not a module
			// appears in the DFD graph under its own type.
			Vertex vertexSourceModule = dfdField.findOrCreateVertex(vertexModule.getType(), vertexModule.getBaseName());

			for (Edge edge : vertexModule.getEdgeList(prop)) {
				out.println("<tr><td>");

				Vertex vertexChild = edge.getTargetVertex();

				Vertex vertexTargetModule = dfdField.findOrCreateVertex(vertexChild.getType(), vertexChild.getBaseName());
				// Each printed caller edge is copied into the DFD graph with its original edge
				// type before the recursion continues.
				vertexSourceModule.addEdge(edge.getEdgeType(), vertexTargetModule);

				showSelfAndChildMembers(vertexChild, new OntProperty[] { OntProperty.CALLED_BY, OntProperty.EXECUTED_BY }, dfdField, out);
				out.println("</td></tr>");
			}

			out.println("</table>");
			out.println("</td>");
			out.println("</tr>");
			out.println("</table>");
			// The module is removed on the way out, so it can appear again on a sibling branch;
			// only repeats along a single path are cut.
			visiting.remove(vertexModule);
		} else {
			out.println(vertexModule.getBaseName());
		}
	}
}
