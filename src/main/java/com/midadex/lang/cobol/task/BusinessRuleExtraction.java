/*
 * Copies FIELD vertices from a graph loaded from the input into a shared graph named by the
 * "vertex-field" parameter, together with everything they reach over USES and, separately, over
 * USED_BY edges. execute runs two walks per field, each with its own fresh stack. walkAndCopy
 * finds or creates the matching vertex by type and base name, copies DESIGNATION when present,
 * records each outgoing edge of the chosen property, then recurses into the edge target. Nothing
 * is written to the target.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.BinaryTreeResolver;
import com.midadex.framework.utilities.graphml.GraphUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.util.Stack;

public class BusinessRuleExtraction implements IFrameworkGraphene, CoreConstants {

	final BinaryTreeResolver rpnResolver = new BinaryTreeResolver();

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();

		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));

		Graph graphSSA = GraphUtils.loadGraph(source);

		for(Vertex vertex : graphSSA.getVertexList(OntClass.FIELD)) {
			walkAndCopy(vertex, graph, OntProperty.USES, new Stack<Vertex>());
			walkAndCopy(vertex, graph, OntProperty.USED_BY, new Stack<Vertex>());
		}

		return result;
	}

	// copies the vertex and everything reachable over the given property into the graph, skipping cycles
	private void walkAndCopy(Vertex vertex, Graph graph, OntProperty prop, Stack<Vertex> stack){
		// Vertices are pushed but never popped, so the stack gathers every vertex met in this
		// walk; each vertex is expanded at most once per walk, which also ends cycles.
		if(!stack.contains(vertex)){
			stack.push(vertex);
			Vertex vCurrent = graph.findOrCreateVertex(vertex.getType(), vertex.getBaseName());
			String property = vertex.getProperty(VertexProperty.DESIGNATION);
			if (property!= null){
				vCurrent.setProperty(VertexProperty.DESIGNATION, property);
			}
			for(Edge edge : vertex.getEdges(prop)) {
				Vertex targetVertex = edge.getTargetVertex();
				// The edge is added before the recursive call, so an edge back to an already
				// visited vertex is still recorded even though that vertex is not expanded again.
				Vertex vNext = graph.findOrCreateVertex(targetVertex);
				vCurrent.addEdge(edge.getEdgeType(), vNext);
				walkAndCopy(targetVertex, graph, prop, stack);
			}
		}
	}
}
