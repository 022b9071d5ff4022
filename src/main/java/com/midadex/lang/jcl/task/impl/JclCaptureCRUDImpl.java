/*
 * Builds a graph of the data sets a single JCL source uses and writes it twice. The graph goes out
 * as GraphML on the task's main writer and as RDF on the "target-rdf" writer. execute resets the
 * task's local graph, fills it through the inherited processCrud, and only then serializes it.
 * Both writers are closed only after both outputs are written.
 */
package com.midadex.lang.jcl.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.lang.jcl.NullFilter;
import com.midadex.lang.jcl.task.CRUDBase;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Implementation of JCL DSN / CRUD capture
 * 
 */
public class JclCaptureCRUDImpl extends CRUDBase implements IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport task) throws IOException, ClassNotFoundException {
        Graph g = task.getGraphLocalLogic();
        // Clears the task's local graph first, so the output reflects only this source.
        g.reset();
        // The NullFilter is handed to the inherited processCrud, which fills g from the task's
        // source.
        processCrud(task.getSource(), task, g, new NullFilter());
        PrintWriter out = task.getPrintWriter();
        PrintWriter outRdf = task.getSupplementalPrintWriter("target-rdf");
        GraphFilter filter = new GraphFilterDefault();
        // BASE_NAME applies only to the GraphML export; the RDF on the next lines is written from
        // the same graph without this filter.
        filter.setViewMode(ViewMode.BASE_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(g, out, filter);
        g.toRDF(outRdf);
        task.flushAndClose(out);
        task.flushAndClose(outRdf);
        return new TaskStatus();
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }

}
