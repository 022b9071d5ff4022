package com.midadex.common.task.impl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * Writes a CSV call tree starting from every module that no other module calls: each row the
 * depth, then as many commas as the depth and the module name; a module already expanded is
 * starred and not expanded again.
 */
public class FindCallRootImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		PrintWriter out = support.getPrintWriter();
		writeCallTree(support.getGraphMain(), out);
		support.flushAndClose(out);
		return new TaskStatus();
	}

	/** The call tree of the graph, to the task's "target-csv". */
	public void buildCsv(Graph graph, ITaskSupport support) throws IOException {
		PrintWriter out = support.getSupplementalPrintWriter("target-csv");
		writeCallTree(graph, out);
		support.flushAndClose(out);
	}

	/** The call tree of the graph of all programs, to the task's "target-csv". */
	public void buildGlobalCsv(Graph graph, ITaskSupport support) throws IOException {
		buildCsv(graph, support);
	}

	private void writeCallTree(Graph graph, PrintWriter out) {
		out.println("Depth,Name");
		// Shared across all roots: a module already printed is starred wherever it appears again,
		// and its calls are not repeated.
		Set<Vertex> usedPrograms = new HashSet<>();
		for (Vertex v : graph.getVertexList(OntClass.MODULE)) {
			// Roots are modules without a CALLED_BY edge. Modules that only lie on call cycles
			// show up only when reached from a root.
			if (!v.hasEdge(OntProperty.CALLED_BY)) {
				walkgraph(v, new HashSet<>(), 0, out, usedPrograms);
			}
		}
	}

	private void walkgraph(Vertex v, Set<Vertex> visited, int depth0, PrintWriter out, Set<Vertex> usedPrograms) {
		// The visited set holds the current call path. A call back into it prints no row, not even
		// a starred one.
		if (!visited.contains(v)) {
			// Roots are at depth 1 with one comma per level. For example, "1,Main" and then its
			// callee "2,,Sub".
			int depth = depth0 + 1;
			out.print(depth);
			for (int p = 0; p < depth; p++) {
				out.print(",");
			}
			out.print(v.getBaseName());
			if (usedPrograms.contains(v)) {
				out.print("*");
			}
			out.println();
			if (!usedPrograms.contains(v)) {
				visited.add(v);
				usedPrograms.add(v);
				for (Edge e : v.getEdgeList(OntProperty.CALLS)) {
					walkgraph(e.getTargetVertex(), visited, depth, out, usedPrograms);
				}
				// Removed on return so the module can appear again, starred, on another branch.
				visited.remove(v);
			}
		}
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
