/*
 * Collects vertex and edge triples into a local set and a complete set, and answers queries by
 * source vertex, edge property and target class. A triple is indirect when it sits in the complete
 * set but not the local one. Separately, each triple can map to the union of call-stack vertices
 * recorded for it, and each source vertex can map to the modules it calls.
 */
package com.midadex.lang.cobol.core.graph;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;
import com.midadex.framework.vertex.edge.VertexTriple;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class HolisticCrudContainer {

	/**
	 * Triples reached directly; anything here is excluded from the indirect results.
	 */
	private final Set<VertexTriple> localSet = new HashSet<>();
	
	/**
	 * Every triple added through addCompleteTriple, direct or not.
	 */
	private final Set<VertexTriple> completeSet = new HashSet<>();
	
	private final Map<VertexTriple, VertexSet> mapStack = new HashMap<>();
	
	private final Map<Vertex, VertexSet> mapCalledModules = new HashMap<>();
	
	public void addLocalTriple( Vertex vertex, Edge edge ) {
		localSet.add(new VertexTriple(vertex, edge));
	}

	public VertexTriple addCompleteTriple( Vertex vertex, Edge edge ) {
		VertexTriple triple = new VertexTriple(vertex, edge); 
		completeSet.add(triple);
		return triple;
	}

	/**
	 * Matches on all three of source vertex, edge type and target type. An empty set means no
	 * local triple fits.
	 */
	public Set<VertexTriple> getLocalTriples(Vertex vertex, OntProperty prop, OntClass occ) {
		
		Set<VertexTriple> results = new HashSet<>();
		
		for (VertexTriple trip : localSet) {
			if (trip.getSourceVertex().equals(vertex) && trip.getEdgeType().equals(prop) && trip.getTargetType().equals(occ)) {
				results.add(trip);
			}
		}
		
		return results;
		
	}
	
	public VertexSet getLocalTriplesBySource(OntClass ontClass) {

		VertexSet results = new VertexSet();

		for(VertexTriple trip : localSet) {
			if (trip.getSourceVertex().getType().equals(ontClass)) {
				results.add(trip.getSourceVertex());
			}
		}
		
		return results;
		
	}

	/**
	 * Computes the complete set minus the local set, then applies the same three-way filter.
	 * Membership in localSet relies on VertexTriple equality and hashing.
	 */
	public Set<VertexTriple> getIndirectTriples(Vertex vertex, OntProperty prop, OntClass occ) {

		Set<VertexTriple> results = new HashSet<>();
		
		for(VertexTriple trip : completeSet) {
			if (!localSet.contains(trip)) {
				if (trip.getSourceVertex().equals(vertex) && trip.getEdgeType().equals(prop) && trip.getTargetType().equals(occ)) {
					results.add(trip);
				}
			}
		}
		
		return results;
	}

	/**
	 * A repeated triple merges the new stack's vertices into its existing set instead of replacing
	 * it. Two calls for one triple therefore accumulate both stacks.
	 */
	public void addStack(VertexTriple trip, Stack<Vertex> stack) {
		VertexSet set = new VertexSet(stack);
		if (mapStack.containsKey(trip)) {
			mapStack.get(trip).addAll(set);
		} else {
			mapStack.put(trip, set);
		}
	}

	/**
	 * Returns the map's live key view, so removing from it also drops the stored stacks.
	 */
	public Set<VertexTriple> getStackTriples() {
		return mapStack.keySet();
	}

	/**
	 * Returns null for a triple that was never given a stack.
	 */
	public VertexSet getStack(VertexTriple triple) {
		return mapStack.get(triple);
	}

	/**
	 * Creates the caller's set on first use, so later calls for the same source add to one set.
	 */
	public void addModuleCall(Vertex sourceVertex, Vertex targetVertex) {
		if (!mapCalledModules.containsKey(sourceVertex)) {
			mapCalledModules.put(sourceVertex, new VertexSet());
		}
		mapCalledModules.get(sourceVertex).add(targetVertex);
	}

}
