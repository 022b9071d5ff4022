/*
 * Builds, across calls, one merged graph of the data-division graph and the variable-tracing
 * graph. It links each variable of the current file to whatever its matching compound type is
 * contained by. The merged graph is fetched once from the "merge" local graph and kept in
 * ccGraphGlobal. Each later execute call on the same instance imports into that same graph and
 * rewrites the whole accumulated graph as GraphML and RDF. Variable base names have the form
 * "file.variable", and only those whose prefix equals the current file name get linked.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class MergeVariableTracingAndDataDivsion implements IStandaloneTask, CoreConstants {

    /**
     * Starts empty and holds the merged graph between execute calls on this instance, so the
     * results of earlier files stay in it.
     */
    final ContentContainer<Graph> ccGraphGlobal = new ContentContainer<>(null);

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        Graph graphDataDivision = support.getSource().loadAsGraph("contains",
                support.getSupplementalFileInputStream("source-path"));
        Graph graphVariable = support.getSource().loadAsGraph("contains",
                support.getSupplementalFileInputStream("source-rdf"));

        // get global graph.
        if (ccGraphGlobal.getValue() == null) {
            // Runs only on the first call; later calls reuse the graph stored here.
            ccGraphGlobal.setValue(support.getLocalGraph("merge"));
        }

        Graph graphMerged = ccGraphGlobal.getValue();
        String filename = support.getFileName();

        // merge both graphs into the global graph
        graphMerged.importGraph(graphVariable);
        // Both graphs are imported before the loop, so compound types from this file's data
        // division can be found by the lookup below.
        graphMerged.importGraph(graphDataDivision);

        for (Vertex v : graphMerged.getVertexList(OntClass.VARIABLE)) {
            // For "PROG1.WS-AMT" the prefix is "PROG1" and the variable is "WS-AMT"; with
            // "PROG1.A.B" the split is at the first dot, giving "A.B".
            String name = StringUtils.substringBefore(v.getBaseName(), ".");
            if (name.equals(filename)) {
                String variable = StringUtils.substringAfter(v.getBaseName(), ".");

                // The lookup is an exact base-name match against COMPOUNDTYPE vertices in the
                // whole merged graph, so a compound type imported for an earlier file can also
                // match.
                Vertex data = graphMerged.findVertex(OntClass.COMPOUNDTYPE, variable);
                if (data != null) {
                    if (data.hasEdge(new OntProperty[]{OntProperty.CONTAINED_BY})) {
                        for (Edge e : data.getEdgeList(new OntProperty[]{OntProperty.CONTAINED_BY})) {
                            Vertex vTarget = e.getTargetVertex();
                            // Each CONTAINED_BY target of the compound type also becomes a
                            // CONTAINED_BY target of the variable.
                            v.addEdge(OntProperty.CONTAINED_BY, vTarget);
                        }
                    }
                }
            }

        }

        // generate Output
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);

        PrintWriter outRdf = support.getSupplementalPrintWriter("target-path");
        PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");

        // The GraphML and RDF both cover the full merged graph, not just the current file's part.
        GraphmlUtils.buildGraphmlForwardFromGraph(graphMerged, outGraphml, filter);
        graphMerged.toRDF(outRdf);

        support.flushAndClose(outRdf);
        support.flushAndClose(outGraphml);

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
