/*
 * Copies a call hierarchy from a source graph into a separate target graph, starting from a JCL
 * vertex or a module. Each source vertex is copied by type and base name, and copied EXECUTES and
 * CALLS edges link the copies. Data assignments become ACCESSES edges, and every copy is tied to a
 * JCL, DATA or MODULE cluster by its class. The target graph is reset at construction, so one
 * instance collects the results of several resolve calls into one graph.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Stack;

public class ModulePopulation {

	/**
	 * Destination graph; all copies and cluster vertices are created here, not in the source
	 * graph.
	 */
	private Graph _targetField = null;
	
	/*---------------------------------------------------------------------*
	* ModulePopulation( )
	*---------------------------------------------------------------------*/
	public ModulePopulation(Graph targetField ) {
           // Any failure while resetting is logged and caught, so construction goes on with the
           // graph as it is.
           try {
           		targetField.reset();
           }
           catch (Throwable e) {
           	CoreLogger.captureException(e);
           }
		_targetField = targetField;
	}
	
	/*---------------------------------------------------------------------*
	* resolveJCL( )
	*---------------------------------------------------------------------*/
	public void resolveJCL(Vertex vertex) {
        Vertex sourceCopy = findOrCreateVertex(vertex.getType(), vertex.getBaseName());
		// Only EXECUTES edges are copied at this level; each executed module is then walked
		// through resolveModule with a new visited stack.
		for (Edge edge : vertex.getEdgeList(new OntProperty[] {OntProperty.EXECUTES})) {
			Vertex targetVertex = edge.getTargetVertex();
			Vertex targetCopy = findOrCreateVertex(targetVertex.getType(), targetVertex.getBaseName());			
			sourceCopy.addEdge(edge.getEdgeType(), targetCopy);
			resolveModule(targetVertex);
		}
	}
	
	/*---------------------------------------------------------------------*
	* resolveModule( )
	*---------------------------------------------------------------------*/
	public void resolveModule(Vertex vertex) {
		walkAndResolveModule(vertex, new Stack<Vertex>());
	}
	
	/*---------------------------------------------------------------------*
	* walkAndResolveModule( )
	*---------------------------------------------------------------------*/
	private void walkAndResolveModule(Vertex vertex, Stack<Vertex> stack) {
		// The stack is never popped, so it works as a visited set for the whole walk: a module
		// reached along two paths is expanded once.
		if (stack.contains(vertex)) {
			return;
		}
		stack.push(vertex);
        Vertex sourceCopy = findOrCreateVertex(vertex.getType(), vertex.getBaseName());
		for (Edge edge : vertex.getEdgeList(new OntProperty[] {OntProperty.CALLS})) {
					Vertex targetVertex = edge.getTargetVertex();
					Vertex targetCopy = findOrCreateVertex(targetVertex.getType(), targetVertex.getBaseName());			
					sourceCopy.addEdge(edge.getEdgeType(), targetCopy);
					// keep the visited stack so call cycles terminate
					walkAndResolveModule(targetVertex, stack);
		}
		

		for (Edge edge : vertex.getEdgeList(new OntProperty[] {OntProperty.ASSIGNMENT_OF})) {
			// The ACCESSES edge points not at the assignment target itself but at the first vertex
			// that target is REFERENCED_BY.
			Vertex targetVertex = edge.getTargetVertex().getFirstVertex(OntProperty.REFERENCED_BY);							
			Vertex targetCopy = findOrCreateVertex(targetVertex.getType(), targetVertex.getBaseName());			
			sourceCopy.addEdge(OntProperty.ACCESSES, targetCopy);
		}

	}
	
	private Vertex findOrCreateVertex(OntClass occ, String name) {
		Vertex vertex = _targetField.findOrCreateVertex(occ, name);
    	// Cluster by class: ASSEMBLY goes to JCL, COMPOUNDTYPE to DATA and any other class to
    	// MODULE; the cluster edge is added on every call, including for vertices that already
    	// existed.
    	if (occ == OntClass.ASSEMBLY) {        			
			Vertex cluster = _targetField.findOrCreateVertex(OntClass.CLUSTER, "JCL");
			vertex.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, cluster);
    	}
    	else if (occ == OntClass.COMPOUNDTYPE) {
			Vertex cluster = _targetField.findOrCreateVertex(OntClass.CLUSTER, "DATA");
			vertex.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, cluster);
    	}
    	else {
			Vertex cluster = _targetField.findOrCreateVertex(OntClass.CLUSTER, "MODULE");
			vertex.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, cluster);        			
    	}
		return vertex;
	}
	
	public void toRDF(PrintWriter out) throws IOException, ClassNotFoundException {
		_targetField.toRDF(out);
	}
}
