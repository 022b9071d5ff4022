/*
 * Raises the size attributes of schema elements along chains of overwriting variables, then writes
 * the expanded schema. For each cluster in the graph, inflate maps its contained variables' names
 * to schema elements. From every contained vertex with no OVERWRITEN_BY edge, it walks the
 * OVERWRITES edges. At each step, the current element lifts each target's inflation, field length
 * and total size to its own where larger and allowed. Expansion and serialization happen only
 * after all clusters are done.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.XMLSchemaBase;
import com.midadex.framework.schema.XMLSchemaExpander;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

public class XMLSchemaInflator extends XMLSchemaBase {

	private Graph _graph;
	
	public XMLSchemaInflator(ASTDocument xsd, Graph graph) {
		super(xsd);
		_graph = graph;
	}

	public void inflate(PrintWriter out) {
		
		Iterator<Vertex> iter = _graph.getIterator(OntClass.CLUSTER);
		
		while (iter.hasNext()){
			Vertex vertexCluster = iter.next();
			
			// The map holds only this cluster's variables, so the walker resolves names against
			// this cluster alone.
			final HashMap<String, ASTElement> map = captureSchemaElements(vertexCluster);
			
			Edge[] relVariables = vertexCluster.getEdges(OntProperty.CLUSTER_CONTAINS);
			
			for (Edge relVariable: relVariables){
				final Vertex vertex = relVariable.getTargetVertex();
				
				Edge relSource = vertex.getFirstEdge(OntProperty.OVERWRITEN_BY);
				
				if (relSource == null){
					VertexWalker walker = new VertexWalker
							(new AbstractVertexWalkSelector(){
										
										@Override
										public void setStack(WalkerContent walkerStack) {}
	
										@Override
										public Edge[] getRelatonships(Vertex vertexCurrent) {
											
											ASTElement xsTarget;
											
											// This uses vertexCurrent, so each step compares
											// against the element of the vertex being walked.
											final ASTElement xsSource = map.get(vertexCurrent.getBaseName());

											Edge edge;
											
											Edge[] rels = vertexCurrent.getEdges(OntProperty.OVERWRITES);
											
											for (Edge edge2: rels){
												edge = edge2;

												Vertex vertexTarget = edge.getTargetVertex();
												
												xsTarget = map.get(vertexTarget.getBaseName());
												
												// Each attribute is compared and raised on its own,
												// so a target can take one value from the source and
												// keep another.
												matchAttributes(xsSource, xsTarget, "vi:physical-inflation");
												matchAttributes(xsSource, xsTarget, "vi:physical-field-length");
												matchAttributes(xsSource, xsTarget, "vi:physical-total-size");
											}
											// The same edges are handed back as this vertex's
											// relationships, so a raised size can carry on down
											// the chain. For example, with A 12, B 8 and C 10, B
											// becomes 12, and once the walk reaches B, C becomes
											// 12 too.
											return rels;
										}

										private void matchAttributes(ASTElement xsSource, ASTElement xsTarget, String name) {
											
											int sourceValue = xsSource.getIntegerAttribute	 	      (name);
											int targetValue = xsTarget.getIntegerAttribute	 	      (name);
											
											String sourceType = xsSource.getAttribute("vi:field-type");
											String targetType = xsTarget.getAttribute("vi:field-type");
											
											// This is skipped only when both sides are double or
											// int. A string source over an int target is still
											// compared; two ints are not.
											if ((!targetType.equals("double")) && (!targetType.equals("int"))
											|| 	(!sourceType.equals("double")) && (!sourceType.equals("int"))){
												
												if (!xsSource.hasAttribute("vi:dimension") &&
													!xsTarget.hasAttribute("vi:dimension"))
												{
													// An equal or smaller source changes nothing. A
													// larger one replaces the target's value, marks its
													// sizing immutable and records the source name.
													if (sourceValue > targetValue) {
														xsTarget.setAttribute("vi:physical-sizing-immutable", "true");
														xsTarget.removeAttribute(name);
														xsTarget.setAttribute(name, sourceValue);
														
														xsTarget.setAttribute("vi:physical-inflation-source", xsSource.getAttribute("name"));
													}
													
												}else 
													CoreLogger.info("XMLSchemaInflator/Inflation Suppressed : " + xsSource);
											}else 
												CoreLogger.info("XMLSchemaInflator/Inflation Suppressed : " + xsSource);
										}

										@Override
										public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
											// Always continues, so no vertex ends the walk early.
											return VertexWalkerStatus.CONTINUE;
										}}
							,vertex);
					
					// The returned vertices are not used; the walk runs for its changes to the
					// schema elements.
					walker.getVertices();
				}	
			}
		}
		
		XMLSchemaExpander expander = new XMLSchemaExpander(_xsd);
		
		_xsd = expander.getExpandedSchema(_xsd);		
		_xsd.serialize(out);
	}

	/**
	 * Names with no entry in mapSchemaElements map to null.
	 */
	private HashMap<String, ASTElement> captureSchemaElements(Vertex vertex) {
		
		HashMap<String, ASTElement> map = new HashMap<String, ASTElement>();
		
		Vertex vertexTarget;
		
		for (Edge edge: vertex.getEdges(OntProperty.CLUSTER_CONTAINS)){
			
			vertexTarget = edge.getTargetVertex();
			
			String name = vertexTarget.getBaseName();
			
			ASTElement xsElement = mapSchemaElements.get(name); 
					
			map.put(name, xsElement);
		}
		return map;
	}
}
