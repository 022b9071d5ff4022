/*
 * Loads a call graph from the source stream and runs LouvainAnalysis on it, with "target-text" as
 * the output name. It then writes RDF, a GraphML file and an XLSX table of cluster membership.
 * Next it copies CALLS edges from the global singleton graph between modules that both exist in
 * the loaded graph. Finally it writes a second GraphML. The order matters: the RDF, the first
 * GraphML and the XLSX reflect the graph before the merge, and only the second GraphML includes
 * the copied edges.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.louvain.LouvainAnalysis;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SingletonGraph;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Louvain Community Analysis Task<br>
 * <p>
 * Graphml, RDF and Community Membership Generation
 */
public class LouvainAnalysisImpl implements CoreConstants, IStandaloneTask {

    /**
     * Run Louvain Analysis on the Call Graph
     *
     * @param support Task Message System
     * @throws Exception File Exceptions
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        //
        // Get Global Call Graph
        //
        SingletonGraph singletonGlobalCallGraph = SingletonGraph.getInstance();
        // Used only in the merge step, as the source of call edges for modules in the local graph.
        Graph globalCallGraph = singletonGlobalCallGraph.getGraph();

        //
        // Create Local Call Graph
        //
        Graph graph = support.getSource().loadAsGraph("calls", support.getSource().getStream());
        // The cluster vertices read below are taken from this graph after this call.
        LouvainAnalysis.getAnalysis(graph, "target-text", support);

        //
        // Save Graphml
        //
        PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
        PrintWriter outGraphmlWithLopps = support.getSupplementalPrintWriter("target-graphml-2");
        PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-1");
        String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");
        // Produced here, before the merge, so the RDF contains no copied edges.
        graph.toRDF(outRdf);

        //
        // Build Graphml
        //
        GraphFilter filter = new GraphFilterDefault();
        // The same filter is reused for both GraphML files, so the two outputs differ only by the
        // merged edges.
        filter.setViewMode(ViewMode.BASE_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

        //
        // Generate CSV Output
        //

        // CSV Header
        XlsxContent csvContent = new XlsxContent();
        XlsxContentRow title = csvContent.addRow();
        title.add("Community");
        title.add("Member");

        // Sort clusters by the number after the first space in their name
        VertexSet vertexList = graph.getVertexList(OntClass.CLUSTER);
        List<Vertex> list = new ArrayList<Vertex>(vertexList);
        // Comparing numerically puts "Cluster 10" after "Cluster 2", whereas text order would not.
        // A base name with no space or no number after it gives an empty or non-numeric string,
        // and Integer.parseInt then throws NumberFormatException, ending the task.
        Collections.sort(list, new Comparator<Vertex>() {

            @Override
            public int compare(Vertex v1, Vertex v2) {
                Integer p1 = Integer.parseInt(StringUtils.substringAfter(v1.getBaseName(), " ").toString());
                Integer p2 = Integer.parseInt(StringUtils.substringAfter(v2.getBaseName(), " ").toString());
                return p1.compareTo(p2);
            }
        });
        for (Vertex vCluster : list) {
            for (Edge e : vCluster.getEdgeList(OntProperty.CONTAINS)) {
                String module = e.getTargetBaseName();
                // Only names made entirely of uppercase letters and digits become rows; any other
                // target is logged and left out of the table.
                if (module.matches("[A-Z0-9]+")) {
                    XlsxContentRow row = csvContent.addRow();
                    row.add(vCluster.getBaseName());
                    row.add(module);
                } else {
                    CoreLogger.showError("Invalid Module Name", module);
                }
            }
        }

        //
        // Create XLSX File
        //
        Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
        // The workbook is written before the merge, so the membership table is unaffected by the
        // copied edges.
        csv2Xlsx.generateXSSFExcel(
                csvContent.getContent(),
                pathXlsx,
                new ExcelParameters("community-membership"));

        //
        // Merge With Lopps
        //
        for (Vertex v : graph.getVertexList(OntClass.MODULE)) {
            // Requires every local module to exist in the global graph, because the result is used
            // without a null check.
            Vertex vGlobal = globalCallGraph.findVertex(v);
            for (Edge e : vGlobal.getEdgeList(OntProperty.CALLS)) {
                Vertex vGlobalTarget = e.getTargetVertex();
                // A global call is copied only when its target is also in the local graph, and it
                // keeps the original edge type.
                Vertex vTarget = graph.findVertex(vGlobalTarget);
                if (vTarget != null) {
                    v.addEdge(e.getEdgeType(), vTarget);
                }
            }
        }

        //
        // Save File With Loop Linkages
        //
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphmlWithLopps, filter);

        //
        // Flush Information
        //
        support.flushAndClose(outRdf);
        // The three writers are closed only after both GraphML builds and the RDF output are
        // complete.
        support.flushAndClose(outGraphml);
        support.flushAndClose(outGraphmlWithLopps);

        //
        // Return Success
        //
        return new TaskStatus();
    }

    /**
     * Task Never Repeats
     *
     * @return FALSE
     */
    @Override
    public boolean isRunOnce() {
        return false;
    }

    /**
     * Task Execute
     *
     * @return FALSE
     */
    @Override
    public boolean isAlwaysExecute() {
        return false;
    }
}
