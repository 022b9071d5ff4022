package com.midadex.framework.louvain;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

/**
 * Louvain community detection on the active vertices of a graph, its edges taken as undirected
 * links of weight one. Each community found becomes a CLUSTER vertex "Community n" (the largest
 * first) that CONTAINS its members; the modularity and the members are written as text.
 */
public class LouvainAnalysis {

	private LouvainAnalysis() {
	}

	public static void getAnalysis(Graph graph, String targetName, ITaskSupport support) throws IOException {
		List<Vertex> nodes = new ArrayList<Vertex>();
		Map<Vertex, Integer> index = new HashMap<Vertex, Integer>();
		for (Iterator<Vertex> iter = graph.getIterator(); iter.hasNext();) {
			Vertex v = iter.next();
			if (v.isActive() && v.getType() != OntClass.CLUSTER) {
				index.put(v, nodes.size());
				nodes.add(v);
			}
		}
		List<Map<Integer, Double>> links = new ArrayList<Map<Integer, Double>>();
		for (int p = 0; p < nodes.size(); p++) {
			links.add(new HashMap<Integer, Double>());
		}
		for (Vertex v : nodes) {
			int source = index.get(v);
			for (Edge e : v.getForwardEdges()) {
				Integer target = index.get(e.getTargetVertex());
				if (target != null && target != source) {
					links.get(source).merge(target, 1.0, Double::sum);
					links.get(target).merge(source, 1.0, Double::sum);
				}
			}
		}

		int[] community = cluster(links);

		Map<Integer, List<Vertex>> members = new LinkedHashMap<Integer, List<Vertex>>();
		for (int p = 0; p < nodes.size(); p++) {
			members.computeIfAbsent(community[p], k -> new ArrayList<Vertex>()).add(nodes.get(p));
		}
		List<List<Vertex>> communities = new ArrayList<List<Vertex>>(members.values());
		Collections.sort(communities, (a, b) -> Integer.compare(b.size(), a.size()));

		PrintWriter out = support.getSupplementalPrintWriter(targetName);
		out.println("Vertices : " + nodes.size());
		out.println("Communities : " + communities.size());
		out.println("Modularity : " + String.format("%.4f", modularity(links, community)));
		int number = 1;
		for (List<Vertex> list : communities) {
			Vertex vCluster = graph.findOrCreateVertex(OntClass.CLUSTER, "Community " + number++);
			out.println();
			out.println(vCluster.getBaseName() + " (" + list.size() + ")");
			for (Vertex v : list) {
				vCluster.addEdge(OntProperty.CONTAINS, v);
				out.println("\t" + v.getBaseName());
			}
		}
		support.flushAndClose(out);
	}

	/** The community of each node, by moving nodes and folding communities while modularity grows. */
	static int[] cluster(List<Map<Integer, Double>> links) {
		int[] result = new int[links.size()];
		for (int p = 0; p < result.length; p++) {
			result[p] = p;
		}
		List<Map<Integer, Double>> level = links;
		while (true) {
			int[] moved = moveNodes(level);
			int count = renumber(moved);
			if (count == level.size()) {
				return result;
			}
			for (int p = 0; p < result.length; p++) {
				result[p] = moved[result[p]];
			}
			level = fold(level, moved, count);
		}
	}

	private static int[] moveNodes(List<Map<Integer, Double>> links) {
		int n = links.size();
		double[] degree = new double[n];
		double total = 0;
		for (int p = 0; p < n; p++) {
			for (Map.Entry<Integer, Double> e : links.get(p).entrySet()) {
				degree[p] += e.getValue() * (e.getKey() == p ? 2 : 1);
			}
			total += degree[p];
		}
		int[] community = new int[n];
		double[] communityDegree = new double[n];
		for (int p = 0; p < n; p++) {
			community[p] = p;
			communityDegree[p] = degree[p];
		}
		if (total == 0) {
			return community;
		}
		boolean improved = true;
		while (improved) {
			improved = false;
			for (int p = 0; p < n; p++) {
				Map<Integer, Double> toCommunity = new HashMap<Integer, Double>();
				for (Map.Entry<Integer, Double> e : links.get(p).entrySet()) {
					if (e.getKey() != p) {
						toCommunity.merge(community[e.getKey()], e.getValue(), Double::sum);
					}
				}
				int current = community[p];
				communityDegree[current] -= degree[p];
				int best = current;
				double bestGain = toCommunity.getOrDefault(current, 0.0) - communityDegree[current] * degree[p] / total;
				for (Map.Entry<Integer, Double> e : toCommunity.entrySet()) {
					double gain = e.getValue() - communityDegree[e.getKey()] * degree[p] / total;
					if (gain > bestGain + 1e-12) {
						bestGain = gain;
						best = e.getKey();
					}
				}
				community[p] = best;
				communityDegree[best] += degree[p];
				if (best != current) {
					improved = true;
				}
			}
		}
		return community;
	}

	private static int renumber(int[] community) {
		Map<Integer, Integer> numbers = new HashMap<Integer, Integer>();
		for (int p = 0; p < community.length; p++) {
			Integer number = numbers.get(community[p]);
			if (number == null) {
				number = numbers.size();
				numbers.put(community[p], number);
			}
			community[p] = number;
		}
		return numbers.size();
	}

	private static List<Map<Integer, Double>> fold(List<Map<Integer, Double>> links, int[] community, int count) {
		List<Map<Integer, Double>> result = new ArrayList<Map<Integer, Double>>();
		for (int p = 0; p < count; p++) {
			result.add(new HashMap<Integer, Double>());
		}
		for (int p = 0; p < links.size(); p++) {
			for (Map.Entry<Integer, Double> e : links.get(p).entrySet()) {
				int a = community[p];
				int b = community[e.getKey()];
				// a link inside a community folds into a self loop, counted once from each end
				result.get(a).merge(b, a == b && e.getKey() != p ? e.getValue() / 2 : e.getValue(), Double::sum);
			}
		}
		return result;
	}

	static double modularity(List<Map<Integer, Double>> links, int[] community) {
		double total = 0;
		Map<Integer, Double> inside = new HashMap<Integer, Double>();
		Map<Integer, Double> degree = new HashMap<Integer, Double>();
		for (int p = 0; p < links.size(); p++) {
			for (Map.Entry<Integer, Double> e : links.get(p).entrySet()) {
				total += e.getValue();
				degree.merge(community[p], e.getValue(), Double::sum);
				if (community[p] == community[e.getKey()]) {
					inside.merge(community[p], e.getValue(), Double::sum);
				}
			}
		}
		if (total == 0) {
			return 0;
		}
		double q = 0;
		for (Map.Entry<Integer, Double> e : degree.entrySet()) {
			q += inside.getOrDefault(e.getKey(), 0.0) / total - Math.pow(e.getValue() / total, 2);
		}
		return q;
	}
}
