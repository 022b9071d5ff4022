/*
 * Folds the main JCL graph down to groups of jobs and writes an RDF snapshot after each stage.
 * First, the table-access edges of each STEP are lifted onto the ASSEMBLY that executes it, and
 * steps and modules are deactivated. Next, each ASSEMBLY is merged into a group vertex in the
 * group graph, keyed by the first three characters of its base name, which gains ACCESSES edges.
 * COMPOUNDTYPE vertices with at most one ACCESSED_BY edge are deactivated, the rest become
 * DEPENDENCY edges between their accessor groups, and sequence edges are deleted before the final
 * output. Each stage reads what the previous stage built, so their order matters.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashSet;
import java.util.Set;

public class PruneGraph implements IFrameworkGraphene {

    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
        throws Exception {

        final TaskSupportImpl support = new CobolSupport(source, target);
        final Graph graph = support.getGraphMain();
        final Graph graphGroup = support.getGraphGroup();

        // This snapshot records the graph before any step is folded.
        graph.toRDF(target.getPrintWriter("rdf/step.rdf"));

        // For a step S that is EXECUTED_BY job J and has READ to table T, J gains READ to T; each
        // step is deactivated after its edges are copied.
        for (final Vertex v : graph.getVertexList(OntClass.STEP)) {
            for (final Edge e : v.getEdges(OntProperty.EXECUTED_BY)) {
                final Vertex vAssewmbly = e.getTargetVertex();
                for (final Edge eTable : v.getEdgeList( //
                    new OntProperty[] { //
                        OntProperty.CREATE, //
                        OntProperty.READ, //
                        OntProperty.UPDATE, //
                        OntProperty.HOLDS, //
                        OntProperty.DELETE //
                    })) {
                    vAssewmbly.addEdge(eTable.getEdgeType(), eTable.getTargetVertex());
                }
            }
            v.deactivate();
        }
        // Modules are deactivated only after the access edges have been lifted, and before the
        // job-level snapshot is written.
        graph.deactivateAllVerteces(OntClass.MODULE);

        graph.toRDF(target.getPrintWriter("rdf/job.rdf"));

        for (final Vertex v : graph.getVertexList(OntClass.ASSEMBLY)) {
            // substring(0, 3) needs every ASSEMBLY base name to have at least three characters, or
            // StringIndexOutOfBoundsException ends the task; "ABCJOB1" falls into group "ABC".
            final Vertex vAssemblyGroup = //
                graphGroup.findOrCreateVertex(OntClass.ASSEMBLY, v.getBaseName().substring(0, 3));
            for (final Edge eTable : v.getEdgeList( //
                new OntProperty[] { //
                    OntProperty.CREATE, //
                    OntProperty.READ, //
                    OntProperty.UPDATE, //
                    OntProperty.HOLDS, //
                    OntProperty.DELETE //
                })) {

                // Every access edge, whatever its kind, becomes an ACCESSES edge to the target's
                // counterpart in the group graph, so the kind of access is not kept.
                vAssemblyGroup.addEdge( //
                    OntProperty.ACCESSES, //
                    graphGroup.findOrCreateVertex(eTable.getTargetVertex()));
            }

            for (final Edge eNext : v.getEdgeList( //
                new OntProperty[] { //
                    OntProperty.NEXT_IN_SEQUENCE //
                })) {
                // The sequence target is grouped the same way; the edge is added only when both
                // ends fall in the same group, which makes it a self-edge on that group, and links
                // between groups are not carried over.
                final Vertex vGroupTarget = //
                    graphGroup.findOrCreateVertex(OntClass.ASSEMBLY, eNext.getTargetBaseName().substring(0, 3));

                if (vAssemblyGroup.equals(vGroupTarget)) {
                    vAssemblyGroup.addEdge(OntProperty.NEXT_IN_SEQUENCE, vGroupTarget);
                }
            }
        }
        graphGroup.toRDF(target.getPrintWriter("rdf/dsn.rdf"));

        for (final Vertex v : graphGroup.getVertexList(OntClass.COMPOUNDTYPE)) {
            // A COMPOUNDTYPE with zero or one ACCESSED_BY edge links no two groups, so it is
            // deactivated.
            if (v.getEdgeCount(new OntProperty[] { OntProperty.ACCESSED_BY }) <= 1) {
                v.deactivate();
            }
        }
        graphGroup.toRDF(target.getPrintWriter("rdf/dsn-compact.rdf"));

        for (final Vertex v : graphGroup.getVertexList(OntClass.COMPOUNDTYPE)) {
            // The set counts each accessor group once; every ordered pair of distinct groups gets
            // a DEPENDENCY edge, so groups A, B and C give six edges, and the shared item is then
            // deactivated.
            final Set<Vertex> set = new HashSet<Vertex>();
            for (final Edge e : v.getEdges(OntProperty.ACCESSED_BY)) {
                set.add(e.getTargetVertex());
            }
            for (final Vertex v1 : set) {
                for (final Vertex v2 : set) {
                    if (!v1.equals(v2)) {
                        v1.addEdge(OntProperty.DEPENDENCY, v2);
                    }
                }
            }

            v.deactivate();

        }

        // The sequence edges between groups, which the earlier stage made self-edges, are deleted
        // with deleteEdgeAndInverse before the final snapshot.
        for (final Vertex v : graphGroup.getVertexList(OntClass.ASSEMBLY)) {
            for (final Edge e : v.getEdgeList( //
                new OntProperty[] { //
                    OntProperty.NEXT_IN_SEQUENCE //
                })) {
                v.deleteEdgeAndInverse(e);
            }
        }

        graphGroup.toRDF(target.getPrintWriter("rdf/dsn-compact-connection.rdf"));

        final GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        // GraphML labels vertices by base name and hides edge names.
        filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);

        GraphmlUtils.buildGraphmlForwardFromGraph(graphGroup, target.getPrintWriter("graphml/dsn.graphml"), filter);

        return new TaskStatus();

    }

}
