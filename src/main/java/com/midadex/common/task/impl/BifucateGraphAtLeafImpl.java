package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.graphml.GraphUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a graph (RDF or GraphML) and splits each leaf, a vertex with no forward edge that more
 * than one vertex points to, into one copy per incoming edge ("name#2"...), so the graph fans out
 * into trees at its leaves. Writes GraphML to target-path and RDF to target-rdf.
 */
public class BifucateGraphAtLeafImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Graph graph = GraphUtils.loadGraph(support.getSource());
		// Iterates a copy of the vertex list so that the copies created below do not change the
		// collection being walked; those copies are never visited.
		for (Vertex leaf : new ArrayList<>(graph.getVertices())) {
			// Copied because edges are removed from the leaf inside the loop.
			List<Edge> incoming = new ArrayList<>(leaf.getInverseEdges());
			if (leaf.hasForwardEdge() || incoming.size() < 2) {
				continue;
			}
			// The first incoming edge stays on the original leaf, and edge i moves to
			// "name#(i+1)". For example, three incoming edges leave the leaf, name#2 and name#3
			// with one each.
			for (int i = 1; i < incoming.size(); i++) {
				Edge twin = incoming.get(i);
				Vertex copy = graph.findOrCreateVertex(leaf.getType(), leaf.getBaseName() + "#" + (i + 1));
				copy.importProperties(leaf);
				Vertex from = twin.getTargetVertex();
				// The inverse edge's target is the vertex that points at the leaf. Its forward
				// edge (the twin, when present) is removed with its inverse and added again to the
				// copy with the same type.
				from.deleteEdgeAndInverse(twin.getTwin() == null ? twin : twin.getTwin());
				from.addEdge(twin.getTwin() == null ? twin.getEdgeType() : twin.getTwin().getEdgeType(), copy);
			}
		}
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, support.getPrintWriter(), new GraphFilterDefault());
		PrintWriter rdf = support.getSupplementalPrintWriter("target-rdf");
		graph.toRDF(rdf);
		support.flushAndClose(rdf);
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
