/*
 * Reads a JSON call inventory and builds a graph of classes, methods and types linked by
 * containment, call and inheritance edges, then writes it twice as RDF and GraphML. The full graph
 * goes to the inventory2 outputs first. Next, every vertex not reachable from the base class is
 * deactivated, along with classes that contain no TRANSFERTARGET vertex, one-letter names and
 * names containing "<"; the reduced graph then goes to the inventory1 outputs. The cluster and
 * cycle helpers are separate public steps that act on a graph.
 */
package com.midadex.lang.jsf.task;

import com.google.gson.Gson;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.VertexHelper;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.jsf.ClassFilter;
import com.midadex.lang.jsf.MethodContent;
import com.midadex.lang.jsf.MethodParameters;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import reflection.MethodCalls;

public class GraphMLInventoryGenerator implements IFrameworkGraphene, CoreConstants, TransitionalConstants
{	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception 
	{	
		// "Calls.json" gives "Calls", and a name without ".json" is kept whole.
		String fileName = StringUtils.substringBefore(source.getFileName(), ".json");
		StringBuffer sb = new StringBuffer();
		// The stream's pieces are joined with no separator added between them.
		FileWalker fw = new FileWalker(source.getStream()); 
		while (fw.hasNext()) {
			sb.append(fw.next());
		}
		String json = sb.toString();
		Gson gson = new Gson();
		GraphFilter filter = new GraphFilterDefault();
		MethodCalls methodCalls = gson.fromJson(json, MethodCalls.class);
		// Each output goes to a sibling folder of the target, one per format and inventory level,
		// named after the input file.
		PrintWriter outRdf1 = target.getPrintWriter("../rdf/inventory1/" + fileName+ ".rdf");
		PrintWriter outRdf2 = target.getPrintWriter("../rdf/inventory2/" + fileName+ ".rdf");
		PrintWriter outGraphml1 = target.getPrintWriter("../graphml/inventory1/" + fileName+ ".graphml");
		PrintWriter outGraphml2 = target.getPrintWriter("../graphml/inventory2/" + fileName+ ".graphml");		
		Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "graph");
		buildGraph(filter, methodCalls, graph);

		// This is written before any deactivation, so the inventory2 files hold the complete
		// graph.
		graph.toRDF(outRdf2, true);
		
		filter.setViewMode(ViewMode.FULL_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml2, filter);
		
		// keep only what is reachable from the base class
		VertexSet setUsed = findUsedMethods(graph.findVertex(OntClass.CLASS, methodCalls.getNameBaseClass()), graph);
		// findUsedMethods puts every CLASS vertex in its set, so classes survive this step and are
		// judged only by the prune loop below.
		Iterator<Vertex> iter = graph.getIterator();
		while (iter.hasNext()) {
			Vertex vertex = iter.next();
			if (!setUsed.contains(vertex)) {
				vertex.deactivate();
			}
		}
		
		// prune empty classes and trivial or generated names until nothing changes
		boolean changed;
		// Each pass that changes something adds at least one new vertex here, so the loop ends
		// after at most one pass more than the number of vertices it prunes.
		VertexSet removed = new VertexSet();
		// Repeats until a pass deactivates nothing; vertices already pruned by this loop are
		// skipped.
		do {
			changed = false;
			Iterator<Vertex> iterator = graph.getIterator();
			while (iterator .hasNext()) {
				Vertex vertex = iterator.next();
				if (removed.contains(vertex)) {
					continue;
				}
				if (vertex.isType(OntClass.CLASS)) {
					if (!vertex.hasEdge(OntProperty.CONTAINS, OntClass.TRANSFERTARGET)) {
						vertex.deactivate();
						removed.add(vertex);
						changed = true;
					}
				}
				// One-character base names such as "a" are removed whatever their type, and a
				// vertex can match several rules in the same pass.
				if (vertex.getBaseName().length() == 1 ) {
					vertex.deactivate();
					removed.add(vertex);
					changed = true;
				}
				// Names such as "<init>" are removed here.
				if (vertex.getBaseName().contains("<")) {
					vertex.deactivate();
					removed.add(vertex);
					changed = true;
				}
			}
		} while (changed);
		graph.toRDF(outRdf1, true);		
		
		// The inventory1 GraphML uses short names, while the inventory2 GraphML used full names.
		filter.setViewMode(ViewMode.SHORT_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml1, filter);

		return new TaskStatus();
	}
		 
	/**
	 * The walk starts from the TRANSFERTARGET vertices the root contains. Every CLASS vertex is
	 * already in the result, so the walk never passes through a class, and an EXTENDS edge that
	 * reaches a class ends there.
	 */
	private VertexSet findUsedMethods(Vertex rootVertex, Graph graph) {
		VertexSet result = new VertexSet();
		for (Vertex vertex : graph.getVertexList(OntClass.CLASS)) {
			result.add(vertex);
		}
		for (Edge edge : rootVertex.getEdges(OntProperty.CONTAINS, OntClass.TRANSFERTARGET)) {
			walkAndFindUsedMethods(edge.getTargetVertex(), result);
		}
		return result;
	}

	/**
	 * Depth-first and recursive. The set is checked before recursing, which stops cycles such as
	 * mutual calls, but the recursion depth grows with the longest call chain.
	 */
	private void walkAndFindUsedMethods(Vertex vertex, VertexSet result) {
		if (!result.contains(vertex)) {
			result.add(vertex);
			for (Edge edge : vertex.getEdgeList(OntProperty.CALLS, OntProperty.USES, OntProperty.EXTENDS, OntProperty.EXTENDED_BY)) {
				walkAndFindUsedMethods(edge.getTargetVertex(), result);
			}
		}
	};	

	/**
	 * A single CLUSTER vertex named name is found or created on the first match and linked by
	 * CONTAINS to every TRANSFERTARGET whose base name contains match; with no match, no cluster
	 * is created.
	 */
	public void addCluster(Graph graph, String match, String name) 
	{
		for (Vertex v: graph.getVertexList(OntClass.TRANSFERTARGET)) {
			if (v.getBaseName().contains(match)) {
				Vertex cluster = graph.findOrCreateVertex(OntClass.CLUSTER, name);
				cluster.addEdge(OntProperty.CONTAINS, v);
			}
		}
	}

	/**
	 * For each TRANSFERTARGET whose base name contains fileName, adds that vertex and everything
	 * reachable from it over CALLS edges to visitedTotal; pass that set to removeCycles2
	 * afterwards.
	 */
	public void removeCycles1(String fileName, Graph graph, VertexSet visitedTotal) 
	{
		for (Vertex v: graph.getVertexList(OntClass.TRANSFERTARGET)) {
			VertexSet visited = new VertexSet();
			if (v.getBaseName().contains(fileName)) {
				visited.add(v);
				for (Edge edge: v.getEdgeList(OntProperty.CALLS)) {
					walkAndCatalogue(v, edge, visited);
				}
			}
			visitedTotal.addAll(visited);
		}
	}

	/**
	 * Deactivates every TRANSFERTARGET outside visited, so with the set from removeCycles1 only
	 * vertices reachable from the matching ones stay active.
	 */
	public void removeCycles2(String fileName, Graph graph, VertexSet visited) 
	{
		for (Vertex v: graph.getVertexList(OntClass.TRANSFERTARGET)) {
			if (!visited.contains(v)) {
				v.deactivate();
			}
		}
	}
	
	private void walkAndCatalogue(Vertex v, Edge edge, VertexSet visited) 
	{
		Vertex target = edge.getTargetVertex();
		
		if (!visited.contains(target)) {
			visited.add(target);
			for (Edge e: target.getEdgeList(OntProperty.CALLS)) {
				walkAndCatalogue(target, e, visited);
			}
		}
	}

	private void buildGraph(GraphFilter filter, MethodCalls methodCalls, Graph graph) 
	{
		Map<String, MethodContent> map = methodCalls.getMap();
		for (String parentName: map.keySet()) {			
			MethodParameters methodParamsParent = ClassFilter.normalizeName(parentName);
			String nameParent = methodParamsParent.getName();
			// A key for which getJavaVertex returns null is skipped together with its calls.
			Vertex vertexPaaent = VertexHelper.getJavaVertex(graph, nameParent);
		
			if (vertexPaaent != null) 
			{
				if (parentName.contains(".")) {
					// Taken from the raw key, so "com.x.A.run:(Ljava/lang/String;)V" gives
					// "com.x.A", because the descriptor uses slashes and adds no dots. Interfaces
					// are checked before enums, and everything else becomes a class.
					String clazzName = StringUtils.substringBeforeLast(parentName, ".");
					OntClass occ;
					if (methodCalls.containsInterface(clazzName)) {
						occ = OntClass.INTERFACE;
					}
					else if (methodCalls.containsEnum(clazzName)) {
						occ = OntClass.ENUMERATION;
					} else {
						occ = OntClass.CLASS;
					}					
					Vertex vClazz = graph.findOrCreateVertex(occ, clazzName);
					vClazz.addEdge(OntProperty.CONTAINS, vertexPaaent);
				}
			
				setViewName(vertexPaaent, filter);
				// Each call target adds CALLS edges from this method to the target's name, its
				// return type and each of its parameter types.
				for (String childName: map.get(parentName).getCalls()) {
					MethodParameters methodParamsChild = ClassFilter.normalizeName(childName);
					addVertex(filter, graph, vertexPaaent, methodParamsChild.getName());
                    addVertex(filter, graph, vertexPaaent, methodParamsChild.getReturnType());										
					for (String parameter: methodParamsChild.getParameterList()) {
						addVertex(filter, graph, vertexPaaent, parameter);
					}
				}					
			}
		}
		// Runs after all methods are in place, because it only links classes already present as
		// CLASS vertices.
		addSuperClassesToGraph(methodCalls, graph);
	}

	/**
	 * Skips null names (a call target without a descriptor has no return type), names starting
	 * with "java" and self-edges. An exception from the vertex lookup is logged, and the remaining
	 * names are still added.
	 */
	private void addVertex(GraphFilter filter, Graph graph, Vertex vertexPaaent, String nameChild) 
	{
		if (nameChild != null && ClassFilter.isRelevant(nameChild)) {
			try {
				Vertex vertexChild = VertexHelper.getJavaVertex(graph, nameChild);
				if (vertexChild != null && !vertexPaaent.equals(vertexChild)) {
					vertexPaaent.addEdge(OntProperty.CALLS, vertexChild);
					setViewName(vertexChild, filter);
				}
			} catch (Exception e) {
				CoreLogger.println(e.getClass() + "::" + e.getMessage()); 

			}
		}
	}

	/**
	 * For base B with supers listed as S1, S2, this adds S1 EXTENDS B and then S2 EXTENDS S1,
	 * walking up the chain in list order. Bases not found as CLASS vertices are skipped.
	 */
	private void addSuperClassesToGraph(MethodCalls methodCalls, Graph graph) 
	{
		Map<String, Set<String>> superClasses = methodCalls.getSuperClasses();
		for (String baseName : superClasses.keySet()) {
			Vertex vClazz = graph.findVertex(OntClass.CLASS, baseName);
			if (vClazz != null) {
				for (String superName : superClasses.get(baseName)) {
					Vertex vClazzSuper = graph.findOrCreateVertex(OntClass.CLASS, superName);
					vClazzSuper.addEdge(OntProperty.EXTENDS, vClazz);
					vClazz = vClazzSuper;
				}
			}
		}
	}

    /**
     * Keeps only the last two dot-separated segments: "com.x.A.run" becomes "x.A.run" and then
     * "A.run". Names with one dot or none are unchanged.
     */
    private void setViewName(Vertex vertex, GraphFilter filter) 
	{
    	String name = vertex.getBaseName();
    	while (name.contains(".")&&(StringUtils.substringAfter(name, ".").contains("."))) {
    		name = StringUtils.substringAfter(name, ".");
    	}
        filter.setDisplayName(vertex, name);
    }
}
