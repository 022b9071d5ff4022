/*
 * Traces CICS screen variables through a program's data-flow graph and links them to SQL table
 * fields. Variables named in SEND MAP FROM, SEND FROM and RECEIVE INTO are found in the AST and
 * expanded with the subset the data-division model list gives for each. Their VARIABLE vertices
 * are replaced by DATACONTAINER vertices, and COBOL host variables from the SQL mapping report are
 * likewise replaced by ABSTRACTTARGET vertices, each with a USES edge to a COMPOUNDTYPE vertex for
 * the SQL name. The edited graph is written as RDF, GraphML and two CSV reports; the second is
 * built by walking inverse edges from each ABSTRACTTARGET back to DATACONTAINER vertices.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class BmsToProgramVariableTracing implements CoreConstants, IStandaloneTask
{

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception
	{
		TaskStatus ts = new TaskStatus();
		// The RDF and GraphML writers are opened up front; all four writers are flushed and closed
		// together at the end of execute.
		PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
		PrintWriter outGraphml1 = support.getSupplementalPrintWriter("target-path");

		// This data-flow graph is edited in place by all the re-homing below; the separate local
		// graph "trace" is reset and only handed to the SQL mapping report.
		Graph graphVariableTracing = support.getSource().loadAsGraph("ssa", support.getSupplementalFileInputStream("source-path"));
		DataDivisionModelList ddml = support.getOrCreateSupplementalJsonSource("source-json", DataDivisionModelList.class);
		Graph graph = support.getLocalGraph("trace");
		graph.reset();
		ASTDocument ast = new ASTDocument(support.getSupplementalFileInputStream("source-ast"));
		ASTList initialList = ast.getElementList();

		// Collects names from the three EXEC CICS patterns; a set, so a variable used by several
		// commands is traced once.
		Set<String> cicsFromIntoVariableSet = new HashSet<String>();
		// For SEND MAP, the walk finds the parameter whose first child is from, steps to the next
		// parameter and takes the identifier inside its parentheses, so FROM(MAP-OUT) gives
		// MAP-OUT.
		initialList
			.retainWithAttributeContaining("text", "exec-cics-send-map")
			.getFirstChild("parameter")
			.getFirstChild("from")
			.getParent()
			.getNext("parameter")
			.getFirstChild("left-parens")
			.getFirstChild("identifier")
			.process(new ASTCustomProcessor()
			{

				@Override
				public void process(ASTElement elem)
				{
					String variable = elem.getAttribute("text");
					cicsFromIntoVariableSet.add(variable);

				}

			});
		// SEND FROM keeps its variable in the parentheses of the first parameter itself, so there
		// is no step to a next parameter.
		initialList
			.retainWithAttributeContaining("text", "exec-cics-send-from")
			.getFirstChild("parameter")
			.getFirstChild("left-parens")
			.getFirstChild("identifier")
			.process(new ASTCustomProcessor()
			{

				@Override
				public void process(ASTElement elem)
				{
					String variable = elem.getAttribute("text");
					cicsFromIntoVariableSet.add(variable);

				}

			});

		// RECEIVE looks for the into element anywhere below the command, then reads the identifier
		// in the following parameter's parentheses.
		initialList
			.retainWithAttributeContaining("text", "exec-cics-receive")
			.getFirstDescendant("into")
			.getParent()
			.getNext("parameter")
			.getFirstChild("left-parens")
			.getFirstChild("identifier")
			.process(new ASTCustomProcessor()
			{

				@Override
				public void process(ASTElement elem)
				{
					String variable = elem.getAttribute("text");
					cicsFromIntoVariableSet.add(variable);

				}

			});

		// The sorted set means each name is looked up once, in name order, even when it also
		// appears in another name's subset.
		SortedSet<String> variableSet = new TreeSet<String>();

		for (String var : cicsFromIntoVariableSet)
		{
			SortedSet<String> subVariableSet = ddml.getVariableListSubset(var);
			variableSet.add(var);
			variableSet.addAll(subVariableSet);
		}

		Set<Vertex> bmsVariableVertexSet = new HashSet<Vertex>();

		for (String var : variableSet)
		{
			Vertex vBMSScreen = graphVariableTracing.findVertex(OntClass.VARIABLE, var);
			if (vBMSScreen != null)
			{
				// The original VARIABLE vertices, not their replacements, are the roots of the
				// depth CSV.
				bmsVariableVertexSet.add(vBMSScreen);
				// The new DATACONTAINER vertex takes over the variable's links: forward edges are
				// copied as they are, and each neighbour reached by an inverse edge gets an edge
				// of the inverse type to the new vertex, so both directions are rebuilt before the
				// original is deactivated.
				Vertex vSource = graphVariableTracing.findOrCreateVertex(OntClass.DATACONTAINER, var);

				for (Edge fEdge : vBMSScreen.getForwardEdges())
				{
					Vertex vFTarget = fEdge.getTargetVertex();
					vSource.addEdge(fEdge.getEdgeType(), vFTarget);
				}

				for (Edge iEdge : vBMSScreen.getInverseEdges())
				{
					Vertex viTarget = iEdge.getTargetVertex();
					viTarget.addEdge(iEdge.getEdgeType().getInverse(), vSource);
				}

				vBMSScreen.deactivate();
			}
		}

		SqlCobolMappingReport sCMR = new SqlCobolMappingReport();
		// The loop below reads MODULE vertices, and their MAPPING edges to COMPOUNDTYPE vertices,
		// from the local graph after this report has run.
		sCMR.extractSqlCobolMapping(support, graph, initialList);
		for (Vertex v : graph.getSortedSet(OntClass.MODULE))
		{
			SortedSet<Edge> setSQlVaraible = v.getSortedEdges(OntProperty.MAPPING, OntClass.COMPOUNDTYPE);
			if (!setSQlVaraible.isEmpty())
			{
				int i = 1;
			}
			for (Edge e : setSQlVaraible)
			{
				String vTarget = e.getTargetBaseName();
				System.out.println("----> " + vTarget);
				// Target base names join the SQL and COBOL names with a colon:
				// CUSTOMER.NAME:WS-NAME gives sqlVar CUSTOMER.NAME and cobolVar WS-NAME. With no
				// colon, substringBefore returns the whole name and substringAfter returns an
				// empty string.
				String sqlVar = StringUtils.substringBefore(vTarget, ":");
				String cobolVar = StringUtils.substringAfter(vTarget, ":");

				Vertex vCobolvar = graphVariableTracing.findVertex(OntClass.VARIABLE, cobolVar);
				int y = 1;
				if (vCobolvar != null)
				{
					// This is the same re-homing as for screen variables, but into an
					// ABSTRACTTARGET vertex, which the DB-to-screen report later starts from.
					Vertex vSource = graphVariableTracing.findOrCreateVertex(OntClass.ABSTRACTTARGET, cobolVar);
					for (Edge fEdge : vCobolvar.getForwardEdges())
					{
						Vertex vFTarget = fEdge.getTargetVertex();
						vSource.addEdge(fEdge.getEdgeType(), vFTarget);
					}

					for (Edge iEdge : vCobolvar.getInverseEdges())
					{
						Vertex viTarget = iEdge.getTargetVertex();
						viTarget.addEdge(iEdge.getEdgeType().getInverse(), vSource);
					}

					vCobolvar.deactivate();

					Vertex vSqlField = graphVariableTracing.findOrCreateVertex(OntClass.COMPOUNDTYPE, sqlVar);
					// The DB-to-screen report reads this USES edge back as its Table.Field column.
					vSource.addEdge(OntProperty.USES, vSqlField);
				}
			}
		}

		PrintWriter outScreenVariableTracingCsv = support.getSupplementalPrintWriter("target-csv");
		generateCsvVariableTracing(outScreenVariableTracingCsv, graphVariableTracing, bmsVariableVertexSet);

		// Outputs are written after all re-homing, so they include the DATACONTAINER,
		// ABSTRACTTARGET and COMPOUNDTYPE vertices added above.
		graphVariableTracing.toRDF(outRdf);
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graphVariableTracing, outGraphml1, filter);

		PrintWriter outDBToScreenVariableTracingCsv = support.getSupplementalPrintWriter("target-csv-1");
		outDBToScreenVariableTracingCsv.println("Table.Field,DB Cobol variable,Screen Cobol variable");

		for (Vertex vSqlVariable : graphVariableTracing.getVertexList(OntClass.ABSTRACTTARGET))
		{
			HashSet<Edge> visitedSet = new HashSet<Edge>();
			Set<Vertex> traceResultSet = new HashSet<Vertex>();
			// Visited and result sets are fresh for each target, so each row lists only the screen
			// variables that reach that DB variable.
			walkAndTraceInverse(vSqlVariable, traceResultSet, visitedSet);
			if (!traceResultSet.isEmpty())
			{
				// Names are joined with a comma and a line break and then wrapped in double
				// quotes, so screen variables A and B form one multi-line CSV cell.
				StringBuffer sbScreenVar = new StringBuffer();
				for (Vertex vScreenVar : traceResultSet)
				{
					if (sbScreenVar.length() != 0)
					{
						sbScreenVar.append(",\n");

					}
					sbScreenVar.append(vScreenVar.getBaseName());
				}
				sbScreenVar.append("\"");
				sbScreenVar.insert(0, "\"");

				StringBuffer sbField = new StringBuffer();
				for (Edge e : vSqlVariable.getEdges(OntProperty.USES, OntClass.COMPOUNDTYPE))
				{
					if (sbField.length() != 0)
					{
						sbField.append(",\n");
					}
					Vertex vField = e.getTargetVertex();
					sbField.append(vField.getBaseName());

				}

				sbField.append("\"");
				sbField.insert(0, "\"");

				// Columns follow the header: SQL fields, the COBOL host variable, then the screen
				// variables.
				outDBToScreenVariableTracingCsv.print(sbField.toString() + "," + vSqlVariable.getBaseName() + "," + sbScreenVar.toString());
				outDBToScreenVariableTracingCsv.println();

				int i = 1;
			}
		}
		support.flushAndClose(outScreenVariableTracingCsv);
		support.flushAndClose(outDBToScreenVariableTracingCsv);
		support.flushAndClose(outGraphml1);
		support.flushAndClose(outRdf);

		return ts;
	}

	

	

	/**
	 * Walks depth-first against edge direction through getInverseEdges, collecting every
	 * DATACONTAINER vertex reached, v itself included. Marking edges rather than vertices means
	 * each edge is followed at most once, which ends the walk on cycles while still letting a
	 * vertex be entered through several edges; the result set drops repeats.
	 */
	private void walkAndTraceInverse(Vertex v, Set<Vertex> results, HashSet<Edge> visited)
	{
		if (v.hasTypeOf(OntClass.DATACONTAINER))
		{
			results.add(v);
		}

		for (Edge e : v.getInverseEdges())
		{
			if (!visited.contains(e))
			{
				visited.add(e);
				walkAndTraceInverse(e.getTargetVertex(), results, visited);
			}
		}

	}

	/**
	 * Writes one block per root: a Depth,Variable,Uses header, the indented tree from walkgraph,
	 * then a blank line.
	 */
	private void generateCsvVariableTracing(PrintWriter outVariableTracingCsv, Graph graph, Set<Vertex> vSet)
	{

		for (Vertex v : vSet)
		{
			outVariableTracingCsv.println("Depth,Variable,Uses");
			walkgraph(v, new Stack<Edge>(), 0, outVariableTracingCsv, v);
			outVariableTracingCsv.println();
		}

	}

	/**
	 * Prints one CSV line per vertex: the depth, then as many commas as the depth, then the name.
	 * The root prints 1,NAME and a child prints 2,,CHILD, so each level moves the name one column
	 * right.
	 */
	private void walkgraph(Vertex v, Stack<Edge> visited, int depth, PrintWriter out, Vertex root)
	{

		depth++;
		out.print(depth);
		for (int p = 0; p < depth; p++)
		{
			out.print(",");
		}
		out.print(v.getBaseName());
		out.println();
		/* This list of edges represents only the USES part of the VARIABLE */
		for (Edge e : v.getEdgeList(OntProperty.USES))
		{
			// visited holds only the edges on the current path, pushed before recursing and popped
			// after, so cycles are cut but an edge reachable along several paths is printed again
			// under each.
			if (!visited.contains(e))
			{
				visited.push(e);
				walkgraph(e.getTargetVertex(), visited, depth, out, root);
				visited.pop();
			}
		}
	}

	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}

}
