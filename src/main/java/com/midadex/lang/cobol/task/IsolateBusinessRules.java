/*
 * Splits a field graph into one subgraph per group of dotted field names. buildGroupMap groups
 * FIELD vertices by the text before their first dot. For each group, execute copies every member
 * field into a new in-memory graph, together with all it reaches through USES edges and, in a
 * separate pass, through USED_BY edges. Each subgraph is written twice: complete as RDF, and as
 * GraphML without UI vertices.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.utilities.BinaryTreeResolver;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class IsolateBusinessRules implements IFrameworkGraphene, CoreConstants, TransitionalConstants {
    final BinaryTreeResolver rpnResolver = new BinaryTreeResolver();

    public IsolateBusinessRules() {
    }

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        TaskStatus result = new TaskStatus();
        // The source graph is taken from the GraphContainer singleton by the name in the
        // vertex-field parameter.
        Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
        Map<String,Set<String>>map = buildGroupMap(graph);
        // The grouping is logged as formatted JSON before any subgraph is built.
        CoreLogger.println(GsonHelper.toJsonFormatted(map));
        Graph graphIsolated;       
        for (String group : map.keySet()) {
            graphIsolated = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, group);
            for(String name: map.get(group)){
                Vertex vertex = graph.findVertex(OntClass.FIELD, name);
                // Each direction gets a fresh stack, so a vertex already reached through USES can
                // still be expanded through USED_BY.
                walkAndCopy(vertex,graphIsolated,OntProperty.USES,new Stack<Vertex>());
                walkAndCopy(vertex,graphIsolated,OntProperty.USED_BY,new Stack<Vertex>());
            }    
            
            // The GraphML goes to ../graphml/rules/<group>.graphml and the RDF to <group>.rdf,
            // both resolved against the target's location.
            final PrintWriter outGraphml = target.getPrintWriter("../graphml/rules/" + group + ".graphml");
            final PrintWriter out = target.getPrintWriter(group +".rdf");
            graphIsolated.toRDF(out);
            
            GraphFilter filter = new GraphFilterDefault();
            filter.addExclusion(OntClass.UI);
            GraphmlUtils.buildGraphmlForwardFromGraph(graphIsolated, outGraphml, filter);
        }
        return result;
    }

    
    /**
     * Entries are pushed but never popped, so the stack acts as a visited set for the whole walk.
     * Each vertex is expanded at most once, which ends cycles. An edge to an already visited
     * vertex is still copied before the recursive call returns at once. Vertices are matched or
     * created in the target graph, and every edge keeps its original type.
     */
    private void walkAndCopy(Vertex vertex, Graph graph, OntProperty prop,Stack<Vertex>stack){
        if(!stack.contains(vertex)){
            stack.push(vertex);
            Vertex vCurrent = graph.findOrCreateVertex(vertex.getType(), vertex.getBaseName());
            for(Edge edge : vertex.getEdges(prop)){
                Vertex targetVertex = edge.getTargetVertex();
                Vertex vNext = graph.findOrCreateVertex(targetVertex);
                vCurrent.addEdge(edge.getEdgeType(), vNext);
                walkAndCopy(targetVertex, graph, prop, stack);
            }
        }
    }
    
    /**
     * StringUtils.substringBefore splits at the first dot, so CUST.NAME.FIRST joins group CUST.
     * Names without a dot belong to no group and are never copied.
     */
    private Map<String, Set<String>> buildGroupMap(Graph graph) {
        Map<String,Set<String>>map = new HashMap<String,Set<String>>();
        for(Vertex vertex : graph.getVertexList(OntClass.FIELD)){
            String name = vertex.getBaseName();
            if(name.contains(".")){
                String group = StringUtils.substringBefore(name, ".");
                if(!map.containsKey(group)){
                    map.put(group,new HashSet<String>());
                }
                map.get(group).add(name);
            }
        }
        return map;
    }
}
