/*
 * Cuts a graph down to the ancestors of one named module and prints the result as GraphML. execute
 * finds the MODULE vertex named by "selection", and walkAndCaptureAncestors collects it plus every
 * vertex reachable over edges whose type reports isInversedEdge. Every other vertex is then
 * deactivated before output. If the selection is empty or names no module, nothing is written, and
 * a new status is returned in every case.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class IsolatePathImpl implements IStandaloneTask, CoreConstants {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        Graph graph = support.getSource().loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);
        String name = support.getParameterValue("selection");
        PrintWriter out = support.getPrintWriter();

        Set<Vertex> ancestors = new HashSet<>();

        if (!name.isEmpty()) {

            // The lookup is by class and name, so a vertex with that name but another class is not
            // selected.
            Vertex vSelection = graph.findVertex(OntClass.MODULE, name);

            if (vSelection != null) {
                walkAndCaptureAncestors(vSelection, ancestors);

                Iterator<Vertex> iter = graph.getIterator();

                while (iter.hasNext()) {
                    Vertex v = iter.next();
                    // Vertices outside the collected set are deactivated, including those in parts
                    // of the graph that the module never reaches.
                    if (!ancestors.contains(v)) {
                        v.deactivate();
                    }
                }
                // The selected module was added to the set, so at least that vertex is never
                // deactivated here.
                if (!graph.isEmpty()) {
                    GraphFilter filter = new GraphFilterDefault();
                    filter.setViewMode(ViewMode.BASE_NAME);

                    GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);
                }
            }
        }
        return new TaskStatus();
    }

    /**
     * Depth-first walk that adds v to the set and recurses only along edges whose type is
     * inversed; for example, if module A has an inversed edge to B and B has one to C, all three
     * are collected. The membership check before adding stops cycles and expands each vertex once.
     */
    private void walkAndCaptureAncestors(Vertex v, Set<Vertex> ancestors) {
        if (!ancestors.contains(v)) {
            ancestors.add(v);

            for (Edge e : v.getEdges()) {
                if (e.getEdgeType().isInversedEdge()) {
                    walkAndCaptureAncestors(e.getTargetVertex(), ancestors);
                }
            }

        }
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
