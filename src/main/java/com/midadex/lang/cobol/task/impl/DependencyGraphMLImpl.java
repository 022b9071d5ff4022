/*
 * Looks up the shared graph registered under the "vertex-field" parameter and writes it twice. It
 * goes as forward GraphML through the default filter to the main print writer, and as RDF to the
 * supplemental "target-rdf" writer.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Generates the GraphML that describes the dependency graph for the service
 * under analysis
 */
public class DependencyGraphMLImpl implements IStandaloneTask, CoreConstants
{
    /**
     * Constructor
     */
    public DependencyGraphMLImpl()
    {
    }

    @Override
    public TaskStatus execute(ITaskSupport support) throws ClassNotFoundException, IOException
    {
        TaskStatus result = new TaskStatus();

        // The graph must already be registered in GraphContainer under this ID, since it is used
        // directly with no check.
        Graph graph        = GraphContainer.getInstance().getGraph(support.getParameterValue("vertex-field"));

        GraphFilter filter = new GraphFilterDefault();

        GraphmlUtils.buildGraphmlForwardFromGraph(graph, support.getPrintWriter(), filter);

        // Neither the main writer nor this supplemental writer is flushed or closed in this
        // method.
        PrintWriter outRDF = support.getSupplementalPrintWriter("target-rdf");
        graph.toRDF(outRDF);

        return result;
    }

    @Override
    public boolean isRunOnce()
    {
        return false;
    }

    @Override
    public boolean isAlwaysExecute()
    {
        return false;
    }
}
