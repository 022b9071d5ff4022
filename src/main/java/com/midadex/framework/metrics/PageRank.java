package com.midadex.framework.metrics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * PageRank of the nodes of a directed graph given edge by edge. initialize gives every node the
 * same rank; each calculate is one iteration, with a damping factor of 0.85, a node without
 * outgoing edges sharing its rank among all nodes.
 */
public class PageRank {

	private static final double DAMPING = 0.85;

	private final Map<String, Set<String>> outgoing = new HashMap<>();
	private SortedMap<String, Double> rank = new TreeMap<>();

	public void addEdge(String from, String to) {
		outgoing.computeIfAbsent(from, k -> new HashSet<>()).add(to);
		// The target becomes a node as well. Until it gets edges of its own it has none, so its
		// rank is shared as dangling rank.
		outgoing.computeIfAbsent(to, k -> new HashSet<>());
	}

	public void initialize() {
		rank = new TreeMap<>();
		for (String node : outgoing.keySet()) {
			// With 4 nodes each starts at 0.25, and the ranks sum to 1.
			rank.put(node, 1.0 / outgoing.size());
		}
	}

	public SortedMap<String, Double> calculate() {
		// This is 0 before initialize, and the result is then empty.
		int n = rank.size();
		double dangling = 0;
		for (Map.Entry<String, Double> entry : rank.entrySet()) {
			if (outgoing.get(entry.getKey()).isEmpty()) {
				dangling += entry.getValue();
			}
		}
		SortedMap<String, Double> next = new TreeMap<>();
		for (String node : rank.keySet()) {
			// Each node gets 0.15/n plus an equal part of 0.85 of the dangling rank. The shares
			// added below keep the total at 1.
			next.put(node, (1 - DAMPING) / n + DAMPING * dangling / n);
		}
		for (Map.Entry<String, Double> entry : rank.entrySet()) {
			Set<String> targets = outgoing.get(entry.getKey());
			for (String target : targets) {
				next.merge(target, DAMPING * entry.getValue() / targets.size(), Double::sum);
			}
		}
		rank = next;
		return rank;
	}
}
