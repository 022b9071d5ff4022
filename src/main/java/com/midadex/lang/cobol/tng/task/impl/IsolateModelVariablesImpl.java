/*
 * Extracts from a loaded graph the part connected to selected variables and writes it as RDF and
 * GraphML. execute splits the comma-separated filter parameter into name fragments. For each
 * VARIABLE vertex whose base name contains a fragment, walkAndFindPath gathers every vertex
 * reachable over USES and USED_BY edges, and those vertices are added to the "result" local graph.
 * A second pass copies the USES and USED_BY edges of the variable vertices that reached the
 * result. Both outputs are then written and closed.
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
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public class IsolateModelVariablesImpl implements IStandaloneTask, CoreConstants {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        Graph graph = support.getSource().loadAsGraph("sequence", support.getSupplementalFileInputStream("source-path"));
        Graph graphResult = support.getLocalGraph("result");
        String variables = support.getParameterValue("parameter-filter");

        // "A,B" becomes {"A","B"}, and a value without a comma becomes a single entry; the set
        // drops repeated names.
        Set<String> variableSet = new HashSet<>();
        if (variables.contains(",")) {
            variableSet.addAll(Arrays.asList(variables.split(",")));
        } else {
            variableSet.add(variables);
        }

        for (Vertex v : graph.getVertexList(OntClass.VARIABLE)) {
            for (String name : variableSet) {
                // This is a substring test, not equality, so the fragment "AMT" selects both
                // "WS-AMT" and "AMT-TOTAL"; a vertex matched by several fragments is walked once
                // per fragment.
                if (v.getBaseName().contains(name)) {
                    if (v != null) {
                        // Each match gets a fresh stack, so separate walks share no visited state
                        // and may reach the same vertices again.
                        Stack<Vertex> visited = new Stack();
                        walkAndFindPath(v, visited);
                        // import
                        for (Vertex v1 : visited) {
                            graphResult.findOrCreateVertex(v1);
                        }
                    }
                }
            }
        }

        // copy edges
        for (Vertex v : graph.getVertexList(OntClass.VARIABLE)) {
            // Edges are copied only from VARIABLE vertices already in the result, so reachable
            // non-variable vertices get no outgoing edges here.
            Vertex vSource = graphResult.findVertex(v);
            if (vSource != null) {
                for (Edge e : v.getEdgeList(new OntProperty[]{OntProperty.USES, OntProperty.USED_BY})) {
                    Vertex vTarget = graphResult.importVertex(e.getTargetVertex(), false);
                    // The edge is added in the result graph, between the result's copy of the
                    // source and the imported target.
                    vSource.addEdge(e.getEdgeType(), vTarget);
                }

            }
        }

        PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
        PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");

        GraphFilter filter = new GraphFilterDefault();
        graphResult.toRDF(outRdf);
        // The base-name view mode is set after the RDF is written and only shapes the GraphML
        // output.
        filter.setViewMode(ViewMode.BASE_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(graphResult, outGraphml, filter);

        support.flushAndClose(outRdf);
        support.flushAndClose(outGraphml);
        return new TaskStatus();
    }

    /**
     * Collects every vertex reachable from v over USES and USED_BY edges.
     */
    private void walkAndFindPath(Vertex v, Stack<Vertex> visited) {
        // The contains check on the stack stops cycles, so each vertex is pushed and expanded at
        // most once per walk; recursion depth grows with the length of the chain being walked.
        if (!visited.contains(v)) {
            visited.push(v);
            for (Edge e : v.getEdgeList(new OntProperty[]{OntProperty.USES, OntProperty.USED_BY})) {
                walkAndFindPath(e.getTargetVertex(), visited);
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
