package com.midadex.framework.dot.utilities;

import static guru.nidi.graphviz.model.Factory.mutGraph;
import static guru.nidi.graphviz.model.Factory.mutNode;

import guru.nidi.graphviz.attribute.Shape;
import guru.nidi.graphviz.model.MutableGraph;

/**
 * A small sample Graphviz graph: a decision "a" that leads to "b" and loops with "c".
 */
public class GraphVizSample {
	private final MutableGraph graph;

	public GraphVizSample() {
		graph = mutGraph("sample").setDirected(true).add(mutNode("a").add(Shape.DIAMOND).addLink("b"));
		// These two links join c and a both ways, so the sample has a cycle.
		graph.add(mutNode("c").addLink(mutNode("a")));
		graph.add(mutNode("a").addLink(mutNode("c")));
	}
}
