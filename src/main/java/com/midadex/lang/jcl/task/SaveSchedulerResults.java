/*
 * Finds each ASSEMBLY in the main graph that has a DESIGNATION property and collects the jobs
 * reachable from it along NEXT_IN_SEQUENCE edges. These chains go into an HTML table with each
 * trigger's CATEGORY and the DEPENDENCY targets of its jobs. In the local call graph, every pair
 * of names in an assembly's multi-valued CATEGORY property is then linked with CALLS edges between
 * MODULE vertices. Finally, RDF and GraphML output names and one shared filter are set on the
 * parameters of both graphs.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.jcl.JCLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveSchedulerResults implements IFrameworkGraphene, CobolConstants {
    
    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) throws Exception {
        final TaskSupportImpl support = new CobolSupport(source, target);
        final Graph graph = support.getGraphMain();
        final Graph graphCall = support.getGraphLocalCall();

        // Maps each trigger job to its chain, in the order jobs are first reached, with the
        // trigger itself first.
        final Map<Vertex, List<Vertex>> mapTriggers = new HashMap<Vertex, List<Vertex>>();
        for (final Vertex v : graph.getVertexList(OntClass.ASSEMBLY)) {
            if (v.hasProperty(VertexProperty.DESIGNATION)) {
                final List<Vertex> setTrigger = new ArrayList<Vertex>();
                mapTriggers.put(v, setTrigger);
                walkAndCaptureCalls(v, setTrigger);
            }
        }

        final PrintWriter out = target.getPrintWriter();

        HtmlHelper.openHtml1("Time Trigger Usage" + JCLUtils.getGeneratHeader(), //
            out);

        final List<String> names = new ArrayList<String>();
        names.add("Time Trigger Job Name");
        names.add("Batch File Name");
        names.add("Triggered Job Names");
        names.add("Job Name Dependencies");
        final String titleRow = HtmlHelper.openTable(names, out);

        // Rows follow HashMap key order, which is not defined, so the table order is not fixed.
        for (final Vertex vJobName : mapTriggers.keySet()) {
            out.print("<tr>");
            out.print("<td>" + vJobName.getBaseName() + "</td>");
            out.print("<td>" + vJobName.getProperty(VertexProperty.CATEGORY) + "</td>");
            out.print("<td>");
            for (final Vertex v : mapTriggers.get(vJobName)) {
                out.print(v.getBaseName());
                out.print("<br /> ");
            }
            out.print("</td>");
            out.print("<td>");
            // Lists the DEPENDENCY targets of every job in the chain one after another; duplicates
            // are not removed.
            for (final Vertex v : mapTriggers.get(vJobName)) {
                for (final Edge e : v.getEdges(OntProperty.DEPENDENCY)) {
                    out.print(e.getTargetBaseName());
                    out.print("<br /> ");
                }
            }
            out.print("</td>");
            out.print("</tr>");
            // The header row returned by openTable is printed again after each job row, so the
            // headings repeat down the table.
            out.println(titleRow);
        }

        HtmlHelper.closeTable(out);

        HtmlHelper.closeHtml(out);

        for (final Vertex v : graph.getVertexList(OntClass.ASSEMBLY)) {
            // With two or more CATEGORY values, every ordered pair, including each value paired
            // with itself, gets a CALLS edge: values X and Y give X to X, X to Y, Y to X and Y to
            // Y. A single value adds nothing.
            final List<String> list = v.getPropertyArray(VertexProperty.CATEGORY);
            if (list.size() > 1) {
                for (final String name : list) {
                    final Vertex v1 = graphCall.findOrCreateVertex(OntClass.MODULE, name);
                    for (final String name2 : list) {
                        final Vertex v2 = graphCall.findOrCreateVertex(OntClass.MODULE, name2);
                        v1.addEdge(OntProperty.CALLS, v2);
                    }
                }
            }
        }

        final GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);

        // The same filter object is set on both parameter sets.
        support.getGraphMainParameters().saveRdf("target-rdf-1").saveGraphml("target-graphml-1")
            .setGraphFilter(filter);
        support.getGraphLocalCallsParameters().saveRdf("target-rdf-2").saveGraphml("target-graphml-2")
            .setGraphFilter(filter);

        return new TaskStatus();
    }

    /**
     * Preorder depth-first walk over NEXT_IN_SEQUENCE edges. The contains check stops cycles and
     * repeats, so each job appears once; because a List lookup is linear, the cost grows
     * quadratically with chain length.
     */
    private void walkAndCaptureCalls(final Vertex v, final List<Vertex> setTrigger) {
        if (!setTrigger.contains(v)) {
            setTrigger.add(v);
            for (final Edge e : v.getEdges(OntProperty.NEXT_IN_SEQUENCE)) {
                walkAndCaptureCalls(e.getTargetVertex(), setTrigger);
            }
        }
    }

}
