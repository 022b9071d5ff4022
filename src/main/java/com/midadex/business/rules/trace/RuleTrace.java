/*
 * Prints the vertices reachable from an outcome vertex over inverse edges, one name per line and
 * indented by one tab per level, to a supplemental writer opened in the constructor. After the
 * traces, flushAndClose ends the output.
 */
package com.midadex.business.rules.trace;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import com.midadex.business.rules.logic.TargetPaths;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;

/**
 * Writes the trace of each rule graph: from the outcome vertex, each vertex it reaches, indented by depth.
 */
public class RuleTrace {

	private final ITaskSupport support;

	private final PrintWriter out;

	public RuleTrace(ITaskSupport support, TargetPaths targetPaths) throws IOException {
		this.support = support;
		this.out = support.getSupplementalPrintWriter(targetPaths.getText_14());
	}

	public void startTrace(Vertex vOutcome) {
		if (vOutcome != null)
			trace(vOutcome, 0, new HashSet<>());
	}

	private void trace(Vertex v, int depth, Set<Vertex> visited) {
		out.println("\t".repeat(depth) + v.getName());
		// A vertex already traced is printed again where it is reached, but it is not expanded
		// again, so shared vertices and cycles stop after one line.
		if (!visited.add(v))
			return;
		for (Edge e : v.getEdges()) {
			if (e.isInverse())
				trace(e.getTargetVertex(), depth + 1, visited);
		}
	}

	public void flushAndClose() {
		support.flushAndClose(out);
	}
}
