package com.midadex.framework.dot.utilities;

import static guru.nidi.graphviz.model.Factory.mutGraph;
import static guru.nidi.graphviz.model.Factory.mutNode;

import java.util.HashMap;
import java.util.Map;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import guru.nidi.graphviz.attribute.Label;
import guru.nidi.graphviz.attribute.Shape;
import guru.nidi.graphviz.model.Link;
import guru.nidi.graphviz.model.MutableGraph;
import guru.nidi.graphviz.model.MutableNode;

/**
 * Graphs as Graphviz models, to be rendered (as SVG, say) by graphviz-java.
 */
public class GraphVizUtils {
	/**
	 * Static helpers only; no instances.
	 */
	private GraphVizUtils() {
	}

	/**
	 * A directed Graphviz graph of the active vertices (labelled with their base name; logic as
	 * diamonds) and their forward edges (labelled with the relation).
	 */
	public static MutableGraph getMutableGraphViz(Graph graph, String name) {
		final MutableGraph result = mutGraph(name).setDirected(true);
		// One node per vertex, shared by both loops, so links attach to the very nodes added to
		// the graph.
		final Map<Vertex, MutableNode> nodes = new HashMap<>();
		for (final Vertex v : graph.getVertices()) {
			if (v.isActive()) {
				result.add(getNode(v, nodes));
			}
		}
		// Nodes are added first, links second.
		for (final Vertex v : graph.getVertices()) {
			if (!v.isActive()) {
				continue;
			}
			for (final Edge e : v.getEdges()) {
				// Only forward edges are drawn, and only when both ends are active.
				if (!e.isInverse() && e.getTargetVertex().isActive()) {
					getNode(v, nodes).addLink(Link.to(getNode(e.getTargetVertex(), nodes)).with(Label.of(e.getEdgeType().getName())));
				}
			}
		}
		return result;
	}

	private static MutableNode getNode(Vertex v, Map<Vertex, MutableNode> nodes) {
		return nodes.computeIfAbsent(v, k -> {
			// The node id is the full name and the label the base name, so vertices with equal
			// base names stay apart.
			final MutableNode node = mutNode(k.getName()).add(Label.of(k.getBaseName()));
			return k.isType(OntClass.COMPUTATIONALLOGIC) ? node.add(Shape.DIAMOND) : node.add(Shape.RECTANGLE);
		});
	}
}
