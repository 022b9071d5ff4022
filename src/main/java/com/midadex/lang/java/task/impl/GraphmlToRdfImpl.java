/*
 * Converts a GraphML diagram into this framework's graph and writes it back out as RDF and as
 * GraphML. Parsing makes three passes over one element list. The node pass maps each plain node's
 * id to its label, and each group node's label to the ids of the nodes nested in it. The edge pass
 * turns each calls-labelled edge into a CALLS edge between TRANSFERTARGET vertices named by those
 * labels. The cluster pass creates CLUSTER vertices that CONTAIN their members. The node pass must
 * run first because the other two resolve ids through its map.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class GraphmlToRdfImpl, reads the nodes, call edges and clusters of a GraphML file
 * into a graph and writes that graph as RDF and as GraphML.
 */
public class GraphmlToRdfImpl implements CoreConstants, IStandaloneTask
{
    
    /**
     * Instantiates a new graphml to rdf impl.
     */
    public GraphmlToRdfImpl()
    {
        super();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        // Both maps are filled by the node pass and only read afterwards; they are final so the
        // anonymous processors can use them.
        final Map<String, String> mapNode = new HashMap<>();
        final Map<String, List<String>> mapCluster = new HashMap<>();
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();
        final Graph graph = support.getLocalGraph("extract");
        
        initialList.retain("node").process(new ASTCustomProcessor()
        {
            @Override
            public void process(ASTElement elem)
            {
                String id = elem.getAttribute("id");
                // A node that contains a nested graph is treated as a group. It is not put in
                // mapNode, its label comes from the y:GroupNode inside it, and every node nested
                // at any depth below it, including nested groups, is listed as a member.
                if (elem.hasDescendant("graph"))
                {
                    ASTElement cluster = elem.getFirstDescendantOrSelf("y:GroupNode");
                    if (cluster != null)
                    {
                        ASTElement label = cluster.getFirstDescendantOrSelf("y:NodeLabel");
                        String text = label.getTextValue();
                        // Clusters are keyed by label text, so two groups with the same label keep
                        // only the later member list.
                        mapCluster.put(text, elem.getDescendants("node").getAttribute("id"));
                    }
                }
                else
                {
                    ASTElement label = elem.getFirstDescendantOrSelf("y:NodeLabel");
                    if (label != null)
                    {
                        String text = label.getTextValue();
                        mapNode.put(id, text);
                    }
                }
            }
        });
    
        initialList.retain("edge").process(new ASTCustomProcessor()
        {
            @Override
            public void process(ASTElement elem)
            {
                ASTElement label = elem.getFirstDescendantOrSelf("y:EdgeLabel");
                // Edges without a y:EdgeLabel add nothing and report no error.
                if (label != null)
                {
                    String text = label.getTextValue();
                    String sourceId = elem.getAttribute("source");
                    String targetId = elem.getAttribute("target");
                    String sourceName = mapNode.get(sourceId);
                    String targetName = mapNode.get(targetId);
                    // For example, an edge with source n0 and target n1 labelled calls, where n0
                    // and n1 carry the labels A and B, yields a CALLS edge from transfer target A
                    // to transfer target B. Any other label is reported through showError and adds
                    // nothing.
                    if (text.equals("calls"))
                    {
                        //for calls for now both must be transfer targets
                        Vertex vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, sourceName);
                        Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, targetName);
                        vSource.addEdge(OntProperty.CALLS, vTarget);
                    }
                    else
                    {
                        support.showError("Unknown Edge", text);
                    }
                    
                }
            }
        });
        for (String community : mapCluster.keySet())
        {
            Vertex vCluster = graph.findOrCreateVertex(OntClass.CLUSTER, community);
            for (String id : mapCluster.get(community))
            {
                String name = mapNode.get(id);
                // Members are looked up by their node label under the same class, TRANSFERTARGET,
                // that the calls pass used, so a node already reached by a calls edge is looked up
                // under the same class and name.
                Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
                vCluster.addEdge(OntProperty.CONTAINS, vTarget);
            }
        }
        
        PrintWriter outRdf = support.getPrintWriter();
        PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        // The GraphML copy uses the default filter in BASE_NAME view mode, and the RDF copy is
        // written from the same graph to the main writer.
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
        graph.toRDF(outRdf);
        support.flushAndClose(outRdf);
        support.flushAndClose(outGraphml);
        return new TaskStatus();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
     */
    @Override
    public boolean isRunOnce()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute()
     */
    @Override
    public boolean isAlwaysExecute()
    {
        return false;
    }

}
