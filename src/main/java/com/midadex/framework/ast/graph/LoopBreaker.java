package com.midadex.framework.ast.graph;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;

import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * Distances of the graph's vertices from a start set along the given edge types, up to a search depth; vertices not
 * reached within it get Integer.MAX_VALUE. LoopBreakerUtils walks the same edge types to break loops.
 */
public class LoopBreaker {

	private final TreeMap<String, Integer> depthMap = new TreeMap<>();
	private final int depth;
	private final transient OntProperty[] properties;
	/**
	 * Filled by LoopBreakerUtils while it walks the graph.
	 */
	private final transient Set<Vertex> finished = new HashSet<>();

	public LoopBreaker(Graph graph, Set<Vertex> startVertexSet, int depth, OntProperty... properties) {
		this.depth = depth;
		this.properties = properties;
		// Every active vertex starts unreached, and inactive ones stay out of the map. Keys are
		// base names, so vertices sharing one share a distance.
		for (Vertex v : graph.getVertices())
			if (v.isActive())
				depthMap.put(v.getBaseName(), Integer.MAX_VALUE);
		Deque<Vertex> queue = new ArrayDeque<>();
		for (Vertex v : startVertexSet) {
			// Start vertices get distance 0 even when inactive.
			depthMap.put(v.getBaseName(), 0);
			queue.add(v);
		}
		// Breadth-first: a vertex is queued again only when a shorter distance to it is found.
		while (!queue.isEmpty()) {
			Vertex v = queue.poll();
			int next = depthMap.get(v.getBaseName()) + 1;
			// No edge is followed past the search depth, so with depth 2 the values are 0, 1, 2 or
			// MAX_VALUE.
			if (next > depth)
				continue;
			for (Edge e : v.getEdgeList(properties)) {
				Vertex target = e.getTargetVertex();
				if (target.isActive() && depthMap.getOrDefault(target.getBaseName(), Integer.MAX_VALUE) > next) {
					depthMap.put(target.getBaseName(), next);
					queue.add(target);
				}
			}
		}
	}

	public TreeMap<String, Integer> getDepthMap() {
		return depthMap;
	}

	public int getDepth() {
		return depth;
	}

	public OntProperty[] getProperties() {
		return properties;
	}

	/** Vertices whose walk is complete: no loop can be closed through them any more. */
	public Set<Vertex> getFinished() {
		return finished;
	}
}
