/*
 * Builds one cross-program variable graph over successive calls. Each call reads the current
 * file's "variable" graph and copies its VARIABLE vertices into a global graph, kept in
 * ccGraphGlobal, under the name "file.name". Their USES edges to VALUE and VARIABLE targets are
 * copied too. Next, every global variable gets a USES edge to each other variable whose name ends
 * with its part after the first dot, which links same-named variables across programs. On the last
 * file, variables with no variable-to-variable USES or USED_BY edges are deactivated and orphans
 * removed. Every call writes the whole graph as RDF and GraphML.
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

public class MergeVariablrTracingImpl implements IStandaloneTask, CoreConstants {

    /**
     * Starts empty and holds the global graph between execute calls on this instance.
     */
    final ContentContainer<Graph> ccGraphGlobal = new ContentContainer<Graph>(null);

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        TaskStatus taskStatus = new TaskStatus();
        // This is local graph
        Graph graph = support.getOrCreateSupplementalGraph("source-path", "variable");

        // get global graph.
        if (ccGraphGlobal.getValue() == null) {
            // Runs only on the first call; later files add to the same graph.
            ccGraphGlobal.setValue(support.getLocalGraph("global"));
        }
        String fileName = support.getFileName();

        Graph graphGlobal = ccGraphGlobal.getValue();
        // Merge Each Vertexes and edges from local to global
        for (Vertex vVariable : graph.getVertexList(OntClass.VARIABLE)) {
            // For file "PAYROLL" and variable "WS-AMT" the global vertex is "PAYROLL.WS-AMT", so
            // equal names in different programs stay separate vertices.
            Vertex vGlobalVar = graphGlobal.findOrCreateVertex(OntClass.VARIABLE, fileName + "." + vVariable.getBaseName());

            for (Edge e : vVariable.getEdges(OntProperty.USES, OntClass.VALUE)) {
                String value = e.getTargetBaseName();
                // VALUE vertices are keyed by the value alone, without a file prefix, so the same
                // literal in different programs shares one vertex.
                Vertex vGlobalVal = graphGlobal.findOrCreateVertex(OntClass.VALUE, value);
                vGlobalVar.addEdge(OntProperty.USES, vGlobalVal);
                int i = 1;
            }

            for (Edge e : vVariable.getEdges(OntProperty.USES, OntClass.VARIABLE)) {
                String var = e.getTargetBaseName();
                // The used variable is also given the current file's prefix and is created if it
                // has not been seen yet.
                Vertex vGlobalVal = graphGlobal.findOrCreateVertex(OntClass.VARIABLE, fileName + "." + var);
                vGlobalVar.addEdge(OntProperty.USES, vGlobalVal);
                int i = 1;
            }
        }

        graphGlobal.getVertices();

        for (Vertex vGlobalVarI : graphGlobal.getVertexList(OntClass.VARIABLE)) {

            // Link variables with the same name across programs.
            String vertexBaseName = vGlobalVarI.getBaseName();
            // The split is at the first dot, so "P1.A.B" gives "A.B".
            String varName = StringUtils.substringAfter(vertexBaseName, ".");
            // This nested pass covers every global variable, not only those of the current file,
            // so its cost grows with the square of the accumulated variable count on each call.
            for (Vertex vTargetProgramVar : graphGlobal.getVertexList(OntClass.VARIABLE)) {
                String baseName2 = vTargetProgramVar.getBaseName();
                // "P1.WS-AMT" and "P2.WS-AMT" each get a USES edge to the other; because the match
                // is a suffix test, "P2.X.WS-AMT" also matches "WS-AMT".
                if (baseName2.endsWith("." + varName)) {
                    // The identity check keeps a vertex from linking to itself, since its own name
                    // always ends with its own suffix.
                    if (vTargetProgramVar != null && vGlobalVarI != vTargetProgramVar) {
                        vGlobalVarI.addEdge(OntProperty.USES, vTargetProgramVar);
                    }
                }
            }
        }

        // The pruning step runs once, after the last input file has been merged.
        if (support.isLastFile()) {
            for (Vertex vGlobalVarI : graphGlobal.getVertexList(OntClass.VARIABLE)) {
                // Only edges to VARIABLE targets count, so a variable that uses nothing but values
                // is deactivated.
                Edge[] usesVertex = vGlobalVarI.getEdges(OntProperty.USES, OntClass.VARIABLE);
                Edge[] UsedByvertex = vGlobalVarI.getEdges(OntProperty.USED_BY, OntClass.VARIABLE);

                if ((usesVertex.length == 0) && (UsedByvertex.length == 0)) {
                    vGlobalVarI.deactivate();
                }

            }

            graphGlobal.removeOrphans();
            // Console marker that pruning has finished.
            System.out.println("Done");
        }

        // Generate Output
        PrintWriter outRdf = support.getPrintWriter();
        PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");

        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        // Output is written on every call, so each intermediate file holds the graph accumulated
        // so far.
        GraphmlUtils.buildGraphmlForwardFromGraph(graphGlobal, outGraphml, filter);
        graphGlobal.toRDF(outRdf);

        support.flushAndClose(outRdf);
        support.flushAndClose(outGraphml);

        return taskStatus;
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
