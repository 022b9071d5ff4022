/*
 * Writes an HTML report from a graph of code vertices. Each COMPOUNDTYPE vertex becomes one row
 * that holds its base name and a nested table. That nested table lists the vertices reached from
 * the row's REFERENCES targets by walking ASSIGNED_TO and EXTENDED_BY edges. Beside each listed
 * name is another nested table built by following IMPORTS edges recursively. Only resolve writes a
 * complete document; the private methods each emit a fragment that must sit inside the cell opened
 * by their caller.
 */
package com.midadex.lang.cobol.core.report;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Stack;

public class DataSourceTableReporter {
	/**
	 * Set once by the constructor and read by every report method; the graph is only read, never
	 * changed here.
	 */
	private Graph _graph = null;

	public DataSourceTableReporter(Graph graph) {
		_graph = graph;
	}

	public void resolve(PrintWriter out) {
		out.println("<html>");
		out.println("<table border=\"1\">");
		// Three header columns line up with each row's one data-source cell plus the colspan-2
		// cell that addModules writes.
		out.println("  <tr><th>Data Source</th><th>Module</th><th>Copy Book</th></tr>");

		addDataSources(out);

		out.println("</table>");
		out.println("</html>");
	}

	private void addDataSources(PrintWriter out) {
		// Each vertex of class COMPOUNDTYPE yields exactly one table row, even if it has no
		// REFERENCES edges; such a row then holds an empty nested table.
		Iterator<Vertex> iter = _graph.getIterator(OntClass.COMPOUNDTYPE);

		while (iter.hasNext()) {
			Vertex vertexCompoundType = iter.next();
			out.println("  <tr>");
			out.println("          <td>" + vertexCompoundType.getBaseName() + "</td>");
			addModules(vertexCompoundType, out);
			out.println("  </tr>");
		}
	}

	private void addModules(Vertex vertex, PrintWriter out) {

		// Holds the base names already written for this compound type and serves only as a
		// duplicate filter. It is rebuilt on each call, so the same name can appear again under
		// another data source.
		Stack<String> list = new Stack<String>();
		out.println("          <td colspan=\"2\"><table border=\"1\" width=\"100%\">");

		for (Edge relModule : vertex.getEdges(OntProperty.REFERENCES)) {
			Vertex vertexDataSource = relModule.getTargetVertex();

			// A separate walk starts at the target of each REFERENCES edge.
			VertexWalker walker = new VertexWalker(
					new AbstractVertexWalkSelector() {
						public Edge[] getRelatonships(Vertex vertexCurrent) {
							// Only ASSIGNED_TO and EXTENDED_BY edges are offered to the walker
							// from any vertex.
							return vertexCurrent.getEdgeList(new OntProperty[] { OntProperty.ASSIGNED_TO, OntProperty.EXTENDED_BY });
						}

						public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
							VertexWalkerStatus result = VertexWalkerStatus.CONTINUE;

							// The walk status depends only on the vertex type: MODULE vertices get
							// STOP_CURRENT_WALK, and all other vertices let the walk go on.
							if (vertex.getType() == OntClass.MODULE) {
								result = VertexWalkerStatus.STOP_CURRENT_WALK;
							}
							return result;
						}

						public void setStack(WalkerContent stackWrapper) {
						}
					}, vertexDataSource);

			// vertexDataSource is reused here to hold each triple's target; triples with no target
			// are skipped.
			for (VertexTriple triple : walker.getTriples()) {
				vertexDataSource = triple.getTargetVertex();
				if (vertexDataSource != null) {
					String name = vertexDataSource.getBaseName();

					// Deduplication is by base name, not vertex identity, so two distinct vertices
					// with equal names produce a single row.
					if (!list.contains(name)) {
						list.add(name);

						out.println("          <tr><td>");
						out.println(name);
						out.println("          </td>");
						// The imports cell becomes the third column of the nested row.
						addImports(vertexDataSource, out);
						out.println("          </tr>");
					}
				}
			}
		}
		out.println("          </table></td>");
	}

	private void addImports(Vertex vertex, PrintWriter out) {

		// Opens one cell holding a table. Each IMPORTS target adds a row with its name and,
		// recursively, its own imports, so the nesting depth follows the length of the import
		// chain. A vertex without IMPORTS edges yields an empty table.
		out.println("          <td><table width=\"100%\">");

		for (Edge relModule : vertex.getEdges(OntProperty.IMPORTS)) {

			Vertex vertexModule = relModule.getTargetVertex();
			String name = vertexModule.getBaseName();

			out.println("          <tr><td>");
			out.println(name);
			out.println("          </td>");
			addImports(vertexModule, out);
			out.println("          </tr>");
		}
		out.println("          </table></td>");
	}
}
