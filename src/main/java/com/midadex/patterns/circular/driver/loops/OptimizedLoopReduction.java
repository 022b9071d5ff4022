package com.midadex.patterns.circular.driver.loops;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Loop reduction of a program's goto logic graph in one pass: the labels (TRANSFERTARGET) are
 * split into strongly connected components over their calls, made directly (label CALLS label) or
 * through a transfer point (label USES point, point CALLS label). A component of more than one
 * label, or a label that calls itself, is a loop. Every call that does not stay inside one loop is
 * cut, and each loop becomes a cluster that contains its labels.
 */
public class OptimizedLoopReduction {

	private final Graph _graph;
	private final String _programName;

	/**
	 * Tarjan state: the visit number and lowest reachable number per label, and each label's
	 * component as an index into _components.
	 */
	private final Map<Vertex, Integer> _index = new HashMap<Vertex, Integer>();
	private final Map<Vertex, Integer> _lowLink = new HashMap<Vertex, Integer>();
	private final Map<Vertex, Integer> _component = new HashMap<Vertex, Integer>();
	private final Deque<Vertex> _stack = new ArrayDeque<Vertex>();
	private final Set<Vertex> _onStack = new HashSet<Vertex>();
	private final List<List<Vertex>> _components = new ArrayList<List<Vertex>>();

	public OptimizedLoopReduction(Graph graph, String programName) {
		_graph = graph;
		_programName = programName;
	}

	/**
	 * Cuts the calls that lead out of loops and adds one cluster per loop, named
	 * "<patternName>_LOOP_<n>", n counting from 1.
	 */
	public void processPatterns(String patternName) {
		// Starting from every unvisited label also reaches labels that no other label calls;
		// labels already numbered by connect are skipped.
		Iterator<Vertex> iter = _graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			if (!_index.containsKey(vertex)) {
				connect(vertex);
			}
		}

		// Edges are collected first and deleted after, so no edge list changes while it is read.
		List<Edge> cuts = new ArrayList<Edge>();
		for (Vertex label : _index.keySet()) {
			for (Edge edge : label.getEdges(OntProperty.CALLS)) {
				// A call to a vertex that is not a label has no component, so it is always cut.
				if (!isLoopCall(label, edge.getTargetVertex())) {
					cuts.add(edge);
				}
			}
			for (Edge uses : label.getEdges(OntProperty.USES)) {
				for (Edge edge : uses.getTargetVertex().getEdges(OntProperty.CALLS)) {
					// CALLS edges of a used vertex that is not a transfer point are left alone, as
					// getCalledLabels ignores them too.
					if (uses.getTargetVertex().getType() == OntClass.TRANSFERPOINT && !isLoopCall(label, edge.getTargetVertex())) {
						cuts.add(edge);
					}
				}
			}
		}
		for (Edge edge : cuts) {
			edge.getSourceVertex().deleteEdgeAndInverse(edge);
		}

		int count = 0;
		for (List<Vertex> component : _components) {
			// count grows only for loops, so cluster numbers stay consecutive; findOrCreateVertex
			// reuses a cluster that already has the name.
			if (isLoop(component)) {
				count++;
				Vertex vertexCluster = _graph.findOrCreateVertex(OntClass.CLUSTER, patternName + "_LOOP_" + count);
				for (Vertex label : component) {
					vertexCluster.addEdge(OntProperty.CLUSTER_CONTAINS, label);
				}
			}
		}
		CoreLogger.info("OptimizedLoopReduction/" + _programName + " : " + _index.size() + " labels, " + count + " loops, " + cuts.size() + " calls cut");
	}

	private boolean isLoopCall(Vertex source, Vertex target) {
		Integer component = _component.get(target);
		// Both ends must share a component and that component must be a loop; a single label's
		// call to itself qualifies.
		return component != null && component.equals(_component.get(source)) && isLoop(_components.get(component));
	}

	private boolean isLoop(List<Vertex> component) {
		// Components are never empty, since the pop loop always takes at least the root; a single
		// label is a loop only if it calls itself.
		return component.size() > 1 || getCalledLabels(component.get(0)).contains(component.get(0));
	}

	/** The labels the label calls, directly or through its transfer points. */
	private List<Vertex> getCalledLabels(Vertex label) {
		List<Vertex> result = new ArrayList<Vertex>();
		for (Edge edge : label.getEdges(OntProperty.CALLS)) {
			if (edge.getTargetVertex().getType() == OntClass.TRANSFERTARGET) {
				result.add(edge.getTargetVertex());
			}
		}
		for (Edge uses : label.getEdges(OntProperty.USES)) {
			if (uses.getTargetVertex().getType() == OntClass.TRANSFERPOINT) {
				for (Edge edge : uses.getTargetVertex().getEdges(OntProperty.CALLS)) {
					if (edge.getTargetVertex().getType() == OntClass.TRANSFERTARGET) {
						result.add(edge.getTargetVertex());
					}
				}
			}
		}
		return result;
	}

	/** Tarjan's strongly connected components, from one label. */
	private void connect(Vertex vertex) {
		// Numbers count up from 0 in visit order, as the map grows by one entry per label.
		_index.put(vertex, _index.size());
		_lowLink.put(vertex, _index.get(vertex));
		_stack.push(vertex);
		_onStack.add(vertex);
		for (Vertex called : getCalledLabels(vertex)) {
			if (!_index.containsKey(called)) {
				connect(called);
				_lowLink.put(vertex, Math.min(_lowLink.get(vertex), _lowLink.get(called)));
			} else if (_onStack.contains(called)) {
				// A label still on the stack belongs to the component being built; one already off
				// the stack is in a finished component and is ignored.
				_lowLink.put(vertex, Math.min(_lowLink.get(vertex), _index.get(called)));
			}
		}
		// Equal numbers mark the component root; every label above it on the stack joins its
		// component.
		if (_lowLink.get(vertex).equals(_index.get(vertex))) {
			List<Vertex> component = new ArrayList<Vertex>();
			Vertex member;
			do {
				member = _stack.pop();
				_onStack.remove(member);
				// The id is the position the component takes when added after the loop, since
				// _components does not change until then.
				_component.put(member, _components.size());
				component.add(member);
			} while (member != vertex);
			_components.add(component);
		}
	}
}
