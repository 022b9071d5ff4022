/*
 * Parses the source for copybook includes into the support's local goto graph and merges that
 * graph into the local includes graph. It then writes the goto graph as forward GraphML to a
 * supplemental "target-graphml" writer named for the current pass. A TimingUtilities instance
 * records elapsed-time marks after the parse and after the import.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.lang.cobol.token.IncludeMatrix;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Finds all the cobol "include" statements (copybooks) and builds an include
 * matrix that lists the book dependencies of the program.
 */
public class BuildIncludeMatrixVertexImpl implements IStandaloneTask, CoreConstants
{
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception, ClassNotFoundException, IOException
    {
        TimingUtilities tu = new TimingUtilities(false);

        TaskStatus result = new TaskStatus();

        Graph graphMain = support.getGraphLocalIncludes();
        Graph graph     = support.getGraphLocalGoto();

        String name = support.getFileName();

        tu.printElapsedTime("Start build Matrix");

        IncludeMatrix includeMatrix = new IncludeMatrix();

        // parse fills graph from the source stream under the file name. importGraph must come
        // after it so that graphMain receives the parsed include data.
        includeMatrix.parse(support.getSource().getStream(), name, graph, tu);

        tu.printElapsedTime("build Matrix");

        graphMain.importGraph(graph);

        tu.printElapsedTime("Import Graph");

        GraphFilter filter = new GraphFilterDefault();

        // Pass 2, for example, gives the name "summary-pass-2", so each pass writes under a
        // different name.
        String targetFileName = "summary-pass-" + support.getPassNumber();

        PrintWriter outGraphml = support.getNamedSupplementalPrintWriter("target-graphml", targetFileName);

        // The GraphML comes from the per-file graph, not from the merged graphMain, and this
        // method leaves the writer open.
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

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
