/*
 * Indexes the graph's active non-cluster vertices and builds a symmetric weighted adjacency list
 * over them. It then alternates moveNodes, renumber and aggregate until a level merges nothing.
 * The membership array carries each original vertex through every level to its final community,
 * and getAnalysis turns those communities into cluster vertices. The adjacency lists are replaced
 * by the aggregated lists at each level, and modularity reads them for the log line.
 */
package com.midadex.framework.louvain;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * Louvain community detection on a graph: the active vertices, with their edges taken as
 * undirected links, are grouped so that the modularity is as high as the method reaches. Each
 * community becomes a CLUSTER vertex ("Community n", numbered from 1, as the callers sort them)
 * that CONTAINS its members; the levels and the members are logged to the named supplemental text
 * file.
 */
public class LouvainAnalysis {

	private LouvainAnalysis() {
	}

	public static void getAnalysis(Graph graph, String targetName, ITaskSupport support) {
		final List<Vertex> nodes = new ArrayList<>();
		final Map<Vertex, Integer> index = new HashMap<>();
		for (final Vertex v : graph.getVertices()) {
			// Cluster vertices, such as those this method creates, are kept out so that they are
			// not grouped themselves.
			if (v.isActive() && v.getType() != OntClass.CLUSTER) {
				index.put(v, nodes.size());
				nodes.add(v);
			}
		}
		List<Map<Integer, Double>> links = new ArrayList<>();
		for (int i = 0; i < nodes.size(); i++) {
			links.add(new HashMap<>());
		}
		for (final Vertex v : nodes) {
			for (final Edge e : v.getForwardEdges()) {
				final Integer target = index.get(e.getTargetVertex());
				// Self-loops are skipped, and each edge is added in both directions, so the lists
				// stay symmetric; A→B alone gives weight 1 at A[B] and B[A], and with B→A as well
				// both become 2.
				if (target != null && !target.equals(index.get(v))) {
					links.get(index.get(v)).merge(target, 1.0, Double::sum);
					links.get(target).merge(index.get(v), 1.0, Double::sum);
				}
			}
		}

		final StringBuilder log = new StringBuilder();
		// membership of each original vertex in the communities of the current level
		final int[] membership = new int[nodes.size()];
		// At level 0 each vertex is its own community.
		for (int i = 0; i < membership.length; i++) {
			membership[i] = i;
		}
		int level = 0;
		while (true) {
			final int[] community = moveNodes(links);
			final int count = renumber(community);
			log.append("level ").append(level).append(": ").append(links.size()).append(" nodes, ").append(count)
					.append(" communities, modularity ").append(String.format("%.4f", modularity(links, community))).append('\n');
			// A level where no node joined another is the fixed point, so the loop stops before
			// aggregating. With no vertices at all, both counts are 0 and the loop stops at once.
			if (count == links.size()) {
				break;
			}
			for (int i = 0; i < membership.length; i++) {
				// Composes the levels: a vertex at level node 5, with community[5] = 2, now
				// belongs to 2.
				membership[i] = community[membership[i]];
			}
			links = aggregate(links, community, count);
			level++;
		}

		final Map<Integer, Vertex> clusters = new HashMap<>();
		for (int i = 0; i < nodes.size(); i++) {
			// After the last level the membership values run from 0 to count-1, so names start at
			// "Community 1". computeIfAbsent asks the graph only once per community.
			final Vertex vCluster = clusters.computeIfAbsent(membership[i],
					c -> graph.findOrCreateVertex(OntClass.CLUSTER, "Community " + (c + 1)));
			vCluster.addEdge(OntProperty.CONTAINS, nodes.get(i));
		}
		for (final Map.Entry<Integer, Vertex> e : clusters.entrySet()) {
			log.append(e.getValue().getBaseName()).append(':');
			// Every node is scanned for each community, so the cost grows with nodes times
			// communities.
			for (int i = 0; i < nodes.size(); i++) {
				if (membership[i] == e.getKey()) {
					log.append(' ').append(nodes.get(i).getBaseName());
				}
			}
			log.append('\n');
		}
		try {
			final PrintWriter out = support.getSupplementalPrintWriter(targetName);
			out.print(log);
			support.flushAndClose(out);
		} catch (IOException e) {
			CoreLogger.captureException(e);
		}
	}

	/** The first phase: each node moves to the neighbouring community that gains most, until none moves. */
	private static int[] moveNodes(List<Map<Integer, Double>> links) {
		final int n = links.size();
		final int[] community = new int[n];
		final double[] degree = new double[n];
		final double[] total = new double[n];
		// Sums the degrees, that is, twice the total link weight, because each link is held at
		// both ends.
		double m2 = 0;
		for (int i = 0; i < n; i++) {
			community[i] = i;
			for (final double w : links.get(i).values()) {
				degree[i] += w;
			}
			total[i] = degree[i];
			m2 += degree[i];
		}
		// Without any links no move can gain, so every node stays alone.
		if (m2 == 0) {
			return community;
		}
		boolean moved = true;
		while (moved) {
			moved = false;
			for (int i = 0; i < n; i++) {
				final Map<Integer, Double> toCommunity = new HashMap<>();
				for (final Map.Entry<Integer, Double> e : links.get(i).entrySet()) {
					// Self-loops from aggregation carry internal weight and are not links to a
					// neighbour.
					if (e.getKey() != i) {
						toCommunity.merge(community[e.getKey()], e.getValue(), Double::sum);
					}
				}
				final int own = community[i];
				// The node is first taken out of its own community, so staying and moving are
				// scored alike.
				total[own] -= degree[i];
				int best = own;
				// Gain is the weight to the community minus its total times the node degree over
				// m2; weight 1, total 4, degree 2, m2 10 give 1 − 0.8 = 0.2.
				double bestGain = toCommunity.getOrDefault(own, 0.0) - total[own] * degree[i] / m2;
				for (final Map.Entry<Integer, Double> e : toCommunity.entrySet()) {
					final double gain = e.getValue() - total[e.getKey()] * degree[i] / m2;
					// The small margin keeps ties and rounding noise from moving nodes back and
					// forth; on a tie the node stays.
					if (gain > bestGain + 1e-12) {
						best = e.getKey();
						bestGain = gain;
					}
				}
				total[best] += degree[i];
				if (best != own) {
					community[i] = best;
					moved = true;
				}
			}
		}
		return community;
	}

	/** Numbers the communities 0..count-1 in order of first appearance; returns the count. */
	private static int renumber(int[] community) {
		final Map<Integer, Integer> numbers = new HashMap<>();
		for (int i = 0; i < community.length; i++) {
			final int c = community[i];
			// Rewrites the array in place, which getAnalysis relies on; [4,4,1] becomes [0,0,1]
			// with count 2.
			community[i] = numbers.computeIfAbsent(c, k -> numbers.size());
		}
		return numbers.size();
	}

	/** The second phase: the communities become the nodes, their links the sums of the links between them. */
	private static List<Map<Integer, Double>> aggregate(List<Map<Integer, Double>> links, int[] community, int count) {
		final List<Map<Integer, Double>> result = new ArrayList<>();
		for (int c = 0; c < count; c++) {
			result.add(new HashMap<>());
		}
		for (int i = 0; i < links.size(); i++) {
			for (final Map.Entry<Integer, Double> e : links.get(i).entrySet()) {
				// Links inside a community become a self-loop; nodes 0 and 1 in community 0, with
				// weight 1 each way, give result[0][0] = 2.
				result.get(community[i]).merge(community[e.getKey()], e.getValue(), Double::sum);
			}
		}
		return result;
	}

	private static double modularity(List<Map<Integer, Double>> links, int[] community) {
		final Map<Integer, Double> inside = new HashMap<>();
		final Map<Integer, Double> total = new HashMap<>();
		double m2 = 0;
		for (int i = 0; i < links.size(); i++) {
			for (final Map.Entry<Integer, Double> e : links.get(i).entrySet()) {
				m2 += e.getValue();
				total.merge(community[i], e.getValue(), Double::sum);
				if (community[i] == community[e.getKey()]) {
					inside.merge(community[i], e.getValue(), Double::sum);
				}
			}
		}
		if (m2 == 0) {
			return 0;
		}
		double q = 0;
		for (final Map.Entry<Integer, Double> e : total.entrySet()) {
			// Q adds inside/m2 − (total/m2)² per community; two communities each with inside 4 and
			// total 5, with m2 10, give 0.15 + 0.15 = 0.3.
			q += inside.getOrDefault(e.getKey(), 0.0) / m2 - Math.pow(e.getValue() / m2, 2);
		}
		return q;
	}
}
