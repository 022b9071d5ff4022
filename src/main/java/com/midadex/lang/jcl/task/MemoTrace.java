/*
 * Builds per-job lists of TimingData from a comma-separated timing export. For each of three fixed
 * ASSEMBLY names, it then copies the part of the main graph reachable over the listed edge types
 * into a fresh in-memory graph and writes that copy as GraphML under memo-trace/. During each
 * walk, every vertex whose base name has timings prints its first start, its last end and its
 * summed duration divided by 1000. The timing map is built once in execute and only read by the
 * walks, and each trace gets its own stack of visited vertices.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.jcl.JclClasses;
import com.midadex.lang.jcl.TimingData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class MemoTrace extends JclClasses implements IFrameworkGraphene, CobolConstants {

    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
        throws Exception {

        final TaskSupportImpl support = new CobolSupport(source, target);
        final Graph graph = support.getGraphMain();
        final Map<String, List<TimingData>> mapTimings = new HashMap<String, List<TimingData>>();

        final FileWalker fw = new FileWalker(source.getStream());

        while (fw.hasNext()) {
            final String[] line = fw.next().split(",");
            // Only rows with at least seven fields are used, yet only fields 2, 3 and 4 (start,
            // end and job name) are read, each with its double quotes removed.
            if (line.length > 6) {
                final String start = StringUtilities.removeDoubleQuotes(line[2]);
                final String end = StringUtilities.removeDoubleQuotes(line[3]);
                final String job = StringUtilities.removeDoubleQuotes(line[4]);
                if (!job.isEmpty()) {
                    // The list for a job is created on its first row, so the entries for that job
                    // stay in file order.
                    if (!mapTimings.containsKey(job)) {
                        mapTimings.put(job, new ArrayList<TimingData>());
                    }
                    // If a TimingData cannot be built, for example from a bad date, the row is
                    // logged and skipped, and the list created above can stay empty; the walk
                    // checks for that.
                    try {
                        mapTimings.get(job).add(new TimingData(job, start, end));
                    } catch (final Exception e) {
                        CoreLogger.warning("Invalid Date " + start + " :: " + end);
                    }
                }
            }
        }

        // A name that does not exist as an ASSEMBLY is logged and skipped by traceMemo.
        traceMemo(target, graph, "BP2TFVA1", mapTimings);
        traceMemo(target, graph, "BP2TFBSD", mapTimings);
        traceMemo(target, graph, "BP2TFVAM", mapTimings);

        return new TaskStatus();
    }

    private void traceMemo(final IAdapterOutput target, final Graph graph, final String name,
        final Map<String, List<TimingData>> mapTimings) throws ClassNotFoundException, IOException {
        CoreLogger.println();
        final Graph graphLocalMemo1 =
            VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, name);
        final Vertex vMemo1 = graph.findVertex(OntClass.ASSEMBLY, name);
        if (vMemo1 == null) {
            CoreLogger.warning("Unable to find Job : " + name);
            return;
        }
        // The root's local counterpart is created first so the recursive walk always has a local
        // vertex to attach edges to; a fresh stack per trace keeps vertices visited in earlier
        // traces from being skipped here.
        walkAndInverseCopy(vMemo1, graphLocalMemo1.findOrCreateVertex(vMemo1), graphLocalMemo1,
            new Stack<Vertex>(), mapTimings);
        final GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        // Writes memo-trace/<name>.graphml with vertices labelled by their base name.
        GraphmlUtils.buildGraphmlForwardFromGraph(graphLocalMemo1,
            target.getPrintWriter("memo-trace/" + name + ".graphml"), filter);
    }

    /**
     * Depth-first copy: for each outgoing edge of the listed types, the target's counterpart in
     * graphLocal is found or created, a same-typed edge is added from vLocal, and the walk
     * recurses. Vertices are pushed and never popped, so the stack holds every vertex visited so
     * far and each main vertex is expanded at most once. An edge into an already visited vertex is
     * still copied; only its expansion is skipped.
     */
    private void walkAndInverseCopy(final Vertex vMain, final Vertex vLocal, final Graph graphLocal,
        final Stack<Vertex> stack, final Map<String, List<TimingData>> mapTimings) {
        if (!stack.contains(vMain)) {

            final List<TimingData> list2 = mapTimings.get(vMain.getBaseName());
            if (list2 != null && !list2.isEmpty()) {
                // The earliest time is the first entry's start and the latest is the last entry's
                // end, so they are the true bounds only if rows arrived in time order; durations
                // of 30000 and 45000 print 75.
                Date minTime = list2.get(0).getStartDateTime();
                Date maxTime = null;
                Long time = 0L;
                for (final TimingData td : list2) {
                    maxTime = td.getEndDateTime();
                    time += td.getDuration();
                }
                CoreLogger.println(vMain.getBaseName() + " :: " + minTime + " -- " + maxTime + " -- " + time
                    / 1000);
            }

            stack.push(vMain);
            // Only these seven edge types are followed; other edges are neither copied nor walked.
            for (final Edge eMain : vMain.getEdgeList( //
                new OntProperty[] { //
                    OntProperty.CREATED_BY, OntProperty.READ_BY, OntProperty.UPDATED_BY, OntProperty.HELD_BY,
                    OntProperty.DELETED_BY, OntProperty.EXECUTED_BY, OntProperty.PREVIOUS_IN_SEQUENCE })) {
                final Vertex vMainNext = eMain.getTargetVertex();
                final Vertex vLocalNext = graphLocal.findOrCreateVertex(vMainNext);
                final OntProperty edgeType = eMain.getEdgeType();
                vLocal.addEdge(edgeType, vLocalNext);
                walkAndInverseCopy(vMainNext, vLocalNext, graphLocal, stack, mapTimings);
            }
        }
    }

}
