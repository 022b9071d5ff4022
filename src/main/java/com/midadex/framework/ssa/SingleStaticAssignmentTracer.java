package com.midadex.framework.ssa;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Traces the assignments of one source in single static assignment form: each assignment gives its
 * target a new version ("name___n"), used by the current versions of the variables and the
 * constants ("CONST_text") it reads. The flow graph holds the same uses between plain names; the
 * dependency graph is left for the caller to fill.
 */
public class SingleStaticAssignmentTracer {

	private static final String		_VERSION_	= "___";
	private static final String		_CONST_		= "CONST_";

	private final Graph					ssaGraph;
	private final Graph					dependencyGraph;
	private final Graph					flowGraph;
	private final Map<String, Integer>	versions	= new HashMap<>();

	public SingleStaticAssignmentTracer(String name) {
		ssaGraph = new Graph("SSA:" + name);
		dependencyGraph = new Graph("DEPENDENCY:" + name);
		flowGraph = new Graph("FLOW:" + name);
	}

	public Graph getSSAGraph() {
		return ssaGraph;
	}

	public Graph getDependencyGraph() {
		return dependencyGraph;
	}

	public Graph getFlowGraph() {
		return flowGraph;
	}

	/**
	 * Records "target = f(sources)"; a source starting with a quote or a digit is a constant.
	 * Returns the new version of the target.
	 */
	public Vertex assign(String target, Collection<String> sources) {
		// The target's version is one past its count. The count advances only after the sources
		// are linked, so "X = X + 1" reads X___0 and writes X___1.
		Vertex vTarget = ssaGraph.findOrCreateVertex(OntClass.VARIABLE, target + _VERSION_ + (versions.getOrDefault(target, 0) + 1));
		Vertex vFlowTarget = flowGraph.findOrCreateVertex(OntClass.VARIABLE, target);
		for (String source : sources) {
			Vertex vSource;
			Vertex vFlowSource;
			if (isConstant(source)) {
				// Constants carry no version, so the same text shares one vertex in each graph.
				vSource = ssaGraph.findOrCreateVertex(OntClass.VALUE, _CONST_ + source);
				vFlowSource = flowGraph.findOrCreateVertex(OntClass.VALUE, _CONST_ + source);
			} else {
				// A variable never assigned is read as version 0.
				vSource = ssaGraph.findOrCreateVertex(OntClass.VARIABLE, source + _VERSION_ + versions.getOrDefault(source, 0));
				vFlowSource = flowGraph.findOrCreateVertex(OntClass.VARIABLE, source);
			}
			// Edges run from the value read to the value written.
			vSource.addEdge(OntProperty.USED_BY, vTarget);
			vFlowSource.addEdge(OntProperty.USED_BY, vFlowTarget);
		}
		nextVersion(target);
		return vTarget;
	}

	private int nextVersion(String name) {
		int version = versions.getOrDefault(name, 0) + 1;
		versions.put(name, version);
		return version;
	}

	private static boolean isConstant(String text) {
		// Only the first character decides. An empty text counts as a variable.
		return !text.isEmpty() && (Character.isDigit(text.charAt(0)) || text.charAt(0) == '\'' || text.charAt(0) == '"');
	}
}
