/*
 * Builds a control-flow graph of a COBOL program's labels from its syntax tree, then prunes and
 * groups it. resolve runs a fixed sequence of steps. Labels and their goto and
 * executable-identifier targets become TRANSFERTARGET vertices linked by CALLS edges. Edges of
 * labels that cannot lie on a cycle are stripped repeatedly, and each remaining connected group
 * becomes a numbered cluster. Labels jumped into from outside their cluster are flagged, call
 * chains leading back to a start label are logged, and isolated clusters and labels are
 * deactivated. Every step reads and changes the one graph passed in at construction.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

public class GotoLogicPopulation implements CoreConstants {	

	/**
	 * _graph receives every vertex and edge created here and is the only state the later steps
	 * share; _ast is read once, by buildOntology.
	 */
	private Graph       _graph   = null;
	private ASTDocument _ast     = null;
	
	/*---------------------------------------------------------------------*
	* GotoLogicPopulation( )
	*---------------------------------------------------------------------*/
	public GotoLogicPopulation(Graph graph, ASTDocument ast) {
		_graph = graph;
		_ast = ast;
	}
	
	
	/*---------------------------------------------------------------------*
	* resolve( )
	*---------------------------------------------------------------------*/
	public void resolve(String moduleName) throws ClassNotFoundException, IOException {
		// The module name is upper-cased before lookup, so names differing only in case map to one
		// MODULE vertex.
		Vertex vertexModule = _graph.findOrCreateVertex(OntClass.MODULE, moduleName.toUpperCase());
		// Order matters: clustering works on the reduced CALLS edges, markExternalEntries needs
		// both the clusters and the REFERENCED_BY edges, and removeInactive deletes those
		// reference edges, so it must come last.
		buildOntology(vertexModule);
		reduceOntology();
		clusterLoops();
		markExternalEntries();
		findRecursivePerforms();
		removeInactive();
	}
	
	/*---------------------------------------------------------------------*
	* findRecursivePerforms( )
	*---------------------------------------------------------------------*/
	private void findRecursivePerforms( ) {
        Iterator<Vertex> iter = _graph.getIterator(OntClass.TRANSFERTARGET);
        while (iter.hasNext()) {
            final Vertex vertexStart = iter.next();
            // Only labels without a TRANSFER_POINT property, meaning they are not goto targets,
            // are used as start points, and each direct CALLS target that also lacks that property
            // seeds its own walk.
            if (vertexStart != null && vertexStart.getProperty(VertexProperty.TRANSFER_POINT) == null) {
            	for (Edge edge : vertexStart.getEdges(OntProperty.CALLS)) {
            		Vertex vertexStep = edge.getTargetVertex();
            		if (vertexStep.getProperty(VertexProperty.TRANSFER_POINT) == null) {

            			// The selector follows CALLS edges and ends a branch when it reaches a
            			// goto target or comes back to the start label, so a path ending at the
            			// start label is a call chain that leads back to it.
            			VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector() {
            				public Edge[] getRelatonships(Vertex vertexCurrent) {
            					return vertexCurrent.getEdges(OntProperty.CALLS);
            				}
            				public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
            					VertexWalkerStatus status = VertexWalkerStatus.CONTINUE;
            					if (vertex.getProperty(VertexProperty.TRANSFER_POINT) != null) {
            						status = VertexWalkerStatus.STOP_CURRENT_WALK;
            					}
            					else if (vertex.equals(vertexStart)) {
            						status = VertexWalkerStatus.STOP_CURRENT_WALK;
            					}
            					return status;
            				}
            				public void setStack(WalkerContent stackWrapper) {
            					
            				}            				
            			}, vertexStep);
            			
            			// A triple whose target is the start label closes a cycle; for example, A
            			// calls B and B calls A gives a triple into A, which is logged, and the
            			// graph is not changed.
            			for (VertexTriple triple : walker.getEdgeTriples()) {
            				if (triple.getTargetVertex().equals(vertexStart)) {
                                CoreLogger.info("findRecursivePerforms/Recustion Found " + triple);
            				}
            			}
            		}
            	}
            }
        }
	}
	
	/*---------------------------------------------------------------------*
	* markExternalEntries( )
	*---------------------------------------------------------------------*/
	private void markExternalEntries() {
		Iterator<Vertex> iter = _graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertexMethod = iter.next();
			// Labels left without a cluster are skipped.
			Vertex vertexCluster = vertexMethod.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER);
			if (vertexCluster != null) {
				// A label is flagged EXECUTABLE when at least one REFERENCED_BY neighbour has no
				// cluster or sits in a different cluster; one such neighbour is enough, so the
				// loop breaks on the first.
				for (Edge edge : vertexMethod.getEdges(OntProperty.REFERENCED_BY)) {
					Vertex callingCluster = edge.getTargetVertex().getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER);
					if (callingCluster == null) {
						vertexMethod.addProperty(VertexProperty.EXECUTABLE, "true");
						break;
					}
					else if (!callingCluster.equals(vertexCluster)) {
						vertexMethod.addProperty(VertexProperty.EXECUTABLE, "true");
						break;
					}
				}
			}
		}
	}
	
	/*---------------------------------------------------------------------*
	* removeInactive( )
	*---------------------------------------------------------------------*/
	private void removeInactive( ) throws ClassNotFoundException, IOException {
		Iterator<Vertex> iter = _graph.getIterator(OntClass.CLUSTER);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			// A cluster with fewer than two CLUSTER_CONTAINS edges is a candidate: if its one
			// member has no CALLS or CALLED_BY neighbour, its cluster assignments are deleted and
			// the cluster is deactivated; a cluster with no member yields a null target and is
			// kept.
			if (vertex.getEdgeCount(new OntProperty[] {OntProperty.CLUSTER_CONTAINS}) < 2) {
				Vertex vertexTarget = vertex.getFirstVertex(OntProperty.CLUSTER_CONTAINS);
				if (vertexTarget != null && vertexTarget.getFirstVertex(new OntProperty[] {OntProperty.CALLS, OntProperty.CALLED_BY}) == null) {
					for (Edge edge : vertex.getEdgeList(new OntProperty[] {OntProperty.ASSIGNED_TO_CLUSTER})) {
						vertex.deleteEdgeAndInverse(edge);
					}
					vertex.deactivate();
				}
			}
		}
		
		// Second pass: every label loses all REFERENCES and REFERENCED_BY edges, so the EXECUTABLE
		// flags set earlier are what remains of jump references, and labels with no CALLS or
		// CALLED_BY edge left are deactivated.
		Iterator<Vertex> iter1 = _graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter1.hasNext()) {
			Vertex vertex = iter1.next();
			for (Edge edge : vertex.getEdgeList(new OntProperty[] {OntProperty.REFERENCES, OntProperty.REFERENCED_BY})) {
				vertex.deleteEdgeAndInverse(edge);
			}
			if (vertex.getFirstEdge2(new OntProperty[] {OntProperty.CALLS, OntProperty.CALLED_BY}) == null) {
				vertex.deactivate();
			}
		}

	}
	
	/*---------------------------------------------------------------------*
	* clusterInactive( )
	*---------------------------------------------------------------------*/
	private void clusterInactive( ) {
		Vertex vertexCluster = _graph.findOrCreateVertex(OntClass.CLUSTER, "INACTIVE");
		Iterator<Vertex> iter = _graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			if (vertex.getFirstEdge(OntProperty.ASSIGNED_TO_CLUSTER) == null) {
				vertexCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertex);
			}
		}
	}
	
	/*---------------------------------------------------------------------*
	* clusterActive( )
	*---------------------------------------------------------------------*/
	private void clusterActive(Vertex vertexModule) {
		final Vertex vertexCluster = _graph.findOrCreateVertex(OntClass.CLUSTER, "ACTIVE");
		new VertexWalker(new AbstractVertexWalkSelector() {
			public Edge[] getRelatonships(Vertex vertexCurrent) {
				return vertexCurrent.getEdges(OntProperty.CALLS);
			}
			public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
				vertexCluster.addEdge(OntProperty.CLUSTER_CONTAINS, vertex);
				return VertexWalkerStatus.CONTINUE;
			}
			public void setStack(WalkerContent stackWrapper) {
				
			}

		}, vertexModule);
		int activeCount = vertexCluster.getEdges().size();
		int totalCount = _graph.getSize();
		CoreLogger.info("Dead Code Count : " + totalCount + " labels defined, " + activeCount + " labels used, " + 100.0F * (Float.valueOf(activeCount) / Float.valueOf(totalCount)) + " %");
	}
	
	/*---------------------------------------------------------------------*
	* clusterLoops( )
	*---------------------------------------------------------------------*/
	private void clusterLoops( ) {
		int count = 0;

		Iterator<Vertex> iter = _graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertexLabel = iter.next();
			// Each label not yet assigned starts a new cluster named Group_1, Group_2 and so on;
			// the walk follows CALLS and CALLED_BY, so it assigns the whole connected component
			// and later labels of it are skipped, while a label stripped bare by reduceOntology
			// gets a group of its own.
			if (vertexLabel.getFirstEdge(OntProperty.ASSIGNED_TO_CLUSTER) == null) {
				count++;
				final Vertex vertexCluster = _graph.findOrCreateVertex(OntClass.CLUSTER, "Group_" + count);

				VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector() {
					public Edge[] getRelatonships(Vertex vertexCurrent) {
						return vertexCurrent.getEdgeList(new OntProperty[] {OntProperty.CALLS, OntProperty.CALLED_BY});
					}
					public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
						vertex.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexCluster);
						return VertexWalkerStatus.CONTINUE;
					}
					public void setStack(WalkerContent stackWrapper) {
					
					}

				}, vertexLabel);
				// The returned triples are not used; the call is made for the cluster assignments
				// the selector performs while walking.
				walker.getTriples();
			}
		}
	}
	
	/*---------------------------------------------------------------------*
	* reduceOntology( )
	*---------------------------------------------------------------------*/
	private void reduceOntology( ) throws ClassNotFoundException, IOException {
		// Passes repeat until one removes no edge; a pass returns true only after deleting at
		// least one edge, so on a finite graph the loop ends.
		while (reduceOntologyStep())
			;
	}
	
	/*---------------------------------------------------------------------*
	* buildOntology( )
	*---------------------------------------------------------------------*/
	private void buildOntology(Vertex vertexModule) {

		// Each label element becomes a TRANSFERTARGET vertex keyed by its text; because of
		// findOrCreateVertex, a label already created as a jump target reuses that vertex.
		for (ASTElement elem : _ast.getDescendantsOrSelf(new String[] {"label"})) {
			Vertex vertex = _graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
			processCalls(elem, vertex);
		}

	}
	
	/*---------------------------------------------------------------------*
	* processCalls( )
	*---------------------------------------------------------------------*/
	private void processCalls(ASTElement label, Vertex vertexLabel) {
		// A null vertex produces no edges.
		if (vertexLabel != null) {
			String name;
			
			for (ASTElement elem : label.getDescendantsOrSelf(new String[] {"goto"})) {
				// A goto without an identifier child produces no edge.
				ASTElement target = elem.getFirstChild(new String[] {"identifier"});
				if (target != null) {
					Vertex vertexTarget = _graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target.getAttribute("text"));
					// TRANSFER_POINT marks the target as reached by a jump; findRecursivePerforms
					// uses it to keep such labels out of its walks.
					vertexTarget.addProperty(VertexProperty.TRANSFER_POINT, elem.getName());
					vertexLabel.addEdge(OntProperty.CALLS, vertexTarget);
					// goto targets get both a CALLS edge, used for flow analysis, and a REFERENCES
					// edge, used by markExternalEntries.
					vertexLabel.addEdge(OntProperty.REFERENCES, vertexTarget);
				}
			}
			for (ASTElement elem : label.getDescendantsOrSelf(new String[] {"executable-identifier"})) {
				name = elem.getAttribute("text");
				// These four names are never turned into vertices or edges.
				if (name.equals("IB-CLEAR") || name.equals("IB-CLOSE") || name.equals("IB-OPEN") || name.equals("IB-WRITE")) {
					continue;
				}
				Vertex vertexTarget = _graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
				// executable-identifier targets get only a CALLS edge, with no REFERENCES edge and
				// no TRANSFER_POINT.
				vertexLabel.addEdge(OntProperty.CALLS, vertexTarget);
			}
		}
	}
	
	/*---------------------------------------------------------------------*
	* getLogicPath( )
	*---------------------------------------------------------------------*/
	private String getLogicPath(ASTElement elem) {
		int p;

		StringBuffer sb = new StringBuffer();
		List<ASTElement> ancestors = elem.getAncestorsOrSelf(new String[] {"if", "then", "else", "else-if", "goto", "executable-identifier"});
		for (p = ancestors.size() - 1; p >= 0; p--){
			sb.append(ancestors.get(p).getName());
			sb.append("::");
		}
		return sb.toString();
	}

	/*---------------------------------------------------------------------*
	* reduceOntologyStep( )
	*---------------------------------------------------------------------*/
	private boolean reduceOntologyStep( ) throws ClassNotFoundException, IOException {
		int calls;
		int calledBy;
		boolean result = false;
		
		Iterator<Vertex> iter = _graph.getIterator(OntClass.TRANSFERTARGET);
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			calls = vertex.getEdges(OntProperty.CALLS).length;
			calledBy = vertex.getEdges(OntProperty.CALLED_BY).length;
			// A label with no outgoing or no incoming call cannot lie on a cycle, so its links to
			// other labels are cut; for example, if A is called only by B and calls nothing, the
			// A–B edges go, which may leave B with no calls for the next pass.
			if (calls == 0 || calledBy == 0) {
				result |= removeNonSelfCalls(vertex);
			}
			else if (hasSelfCall(vertex)) {
				if (calls == 1) {
					result |= removeNonSelfCalls(vertex);
				}
				else if (calledBy == 1) {
					result |= removeNonSelfCalls(vertex);
				}
			}
		}
		return result;
	}

	/*---------------------------------------------------------------------*
	* hasSelfCall( )
	*---------------------------------------------------------------------*/
	private boolean hasSelfCall(Vertex vertex) {
		boolean result = false;

		// Stops at the first CALLS edge that points back at the vertex itself.
		for (Edge edge : vertex.getEdges(OntProperty.CALLS)) {
			if (edge.getTargetVertex().equals(vertex)) {
				result = true;
				break;
			}
		}	
		return result;
	}
	
	/*---------------------------------------------------------------------*
	* removeNonSelfCalls( )
	*---------------------------------------------------------------------*/
	private boolean removeNonSelfCalls( Vertex vertex) throws ClassNotFoundException, IOException {
		boolean result = false;

		// Self-loops are kept; every other CALLS or CALLED_BY edge of the vertex is removed
		// through deleteEdgeAndInverse, and true is returned if at least one was removed.
		for (Edge edge : vertex.getEdgeList(new OntProperty[] {OntProperty.CALLS, OntProperty.CALLED_BY})) {
			if (!vertex.equals(edge.getTargetVertex())) {
				vertex.deleteEdgeAndInverse(edge);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Delegates to the shared graph, so it exports whatever state resolve has left there.
	 */
	public void toRDF(PrintWriter out) throws IOException, ClassNotFoundException {
		_graph.toRDF(out);
	}
}
