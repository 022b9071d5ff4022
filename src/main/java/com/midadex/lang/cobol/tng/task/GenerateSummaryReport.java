/*
 * Builds per-application metric summaries from the main graph. tmnaCompress first merges PROCESS
 * vertices whose names extend one of four fixed prefixes into one process per prefix. Each
 * remaining PROCESS then gets a MetricSummary filled from its contained MODULE vertices: calling
 * UIs and assemblies, called modules, imports, and data that is read or owned, split into DB2, Ims
 * and file sets. Line counts from the shared MetricContainer are then added per application by
 * name, and addModuleMetrics adds per-module counts through a module-to-application map. The
 * summaries are logged as JSON and CSV, and the graph is written as GraphML and RDF. Any Throwable
 * is logged rather than thrown.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.singleton.MetricContainer;
import com.midadex.lang.cobol.tng.metrics.MetricItem;
import com.midadex.lang.cobol.tng.metrics.MetricSummary;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class GenerateSummaryReport implements IFrameworkGraphene, CoreConstants {

    /**
     * Shared metric store, read here by class (MODULEFRAGMENT, ASSEMBLY, UI, MODULE) and never
     * written by this class.
     */
    private MetricContainer mc = MetricContainer.getInstance();

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        try {

            CobolSupport support = new CobolSupport(source, target);

            Graph graph = support.getGraphMain();

            //
            // compress multiple applications into a single application
            //
            tmnaCompress(graph);

            //
            // Calculate summary application metrics for each module
            //
            Map<String, String> mapApplications = new HashMap<>();
            // The TreeMap keeps applications sorted by name, so the JSON and the CSV lines come
            // out in alphabetical order.
            SortedMap<String, MetricSummary> mapMetricSummary = new TreeMap<>();
            for (Vertex v : graph.getVertexList(OntClass.PROCESS)) {
                String appName = v.getBaseName();
                MetricSummary ms = new MetricSummary(appName);
                // If two PROCESS vertices share a base name, the later one's summary replaces the
                // earlier one in this map.
                mapMetricSummary.put(appName, ms);

                for (Edge eModule : v.getEdgeList(OntProperty.CONTAINS)) {
                    Vertex vModule = eModule.getTargetVertex();
                    String moduleName = vModule.getBaseName();
                    // Every contained vertex is recorded, not only modules; a module contained by
                    // several applications ends up assigned to whichever application is visited
                    // last.
                    mapApplications.put(moduleName, appName);

                    if (vModule.getType() == OntClass.MODULE) {
                        ms.incrementModuleCount();

                        // CALLED_BY edges are scanned twice: here only UI callers count, and in
                        // the later loop only ASSEMBLY callers count.
                        for (Edge eCalledBy : vModule.getEdgeList(OntProperty.CALLED_BY)) {
                            Vertex vTarget = eCalledBy.getTargetVertex();
                            String targetBaseName = vTarget.getBaseName();

                            if (vTarget.getType() == OntClass.UI) {
                                ms.addUiNameSet(targetBaseName);
                            }
                        }

                        for (Edge eCalledBy : vModule.getEdgeList(OntProperty.CALLS)) {
                            Vertex vTarget = eCalledBy.getTargetVertex();
                            String targetBaseName = vTarget.getBaseName();

                            if (vTarget.getType() == OntClass.MODULE) {
                                ms.addCallProgramNameSet(targetBaseName);
                            }
                        }

                        // The counter rises once per import edge, and the name goes into the
                        // import set that is later matched against copybook line counts.
                        for (Edge eImport : vModule.getEdgeList(OntProperty.IMPORTS)) {
                            ms.addImportSet(eImport.getTargetBaseName());
                            ms.incrementReferenceImportCount();

                        }

                        for (Edge eAssembly : vModule.getEdgeList(OntProperty.CALLED_BY)) {
                            Vertex vTarget = eAssembly.getTargetVertex();
                            String targetBaseName = vTarget.getBaseName();

                            if (vTarget.getType() == OntClass.ASSEMBLY) {
                                ms.addAssemblyNameSet(targetBaseName);
                            }
                        }

                        for (Edge eRead : vModule.getEdgeList(OntProperty.READ)) {
                            Vertex vRead = eRead.getTargetVertex();
                            String dbName = vRead.getBaseName();
                            String targetBaseName = eRead.getTargetBaseName();

                            // The type test is on the target vertex's base name, while the
                            // recorded name comes from the edge. The "DB2-" prefix is checked
                            // first, so a DB2 target never falls into the Ims or file sets. Other
                            // targets with a CONTAINED_BY edge to a DATACONTAINER go to the Ims
                            // set, and the rest count as files.
                            if (dbName.startsWith("DB2-")) {
                                ms.addDb2NameUsedSet(targetBaseName);

                            } else if (eRead.getTargetVertex().hasEdge(OntProperty.CONTAINED_BY, OntClass.DATACONTAINER)) {
                                ms.addImsNameUsedSet(targetBaseName);

                            } else {
                                ms.addFileNameUsedSet(targetBaseName);
                            }
                        }

                        // Create, update and delete edges together count as ownership and are
                        // classified the same way as reads.
                        for (Edge eOwn : vModule.getEdgeList(OntProperty.CREATE, OntProperty.UPDATE, OntProperty.DELETE)) {
                            Vertex vRead = eOwn.getTargetVertex();
                            String dbName = vRead.getBaseName();
                            String targetBaseName = eOwn.getTargetBaseName();

                            if (dbName.startsWith("DB2-")) {
                                ms.addDb2NameOwnedSet(targetBaseName);

                            } else if (eOwn.getTargetVertex().hasEdge(OntProperty.CONTAINED_BY, OntClass.DATACONTAINER)) {
                                ms.addImsNameOwnedSet(targetBaseName);
                            } else {

                                ms.addFileNameOwnedSet(targetBaseName);
                            }
                        }
                    }
                }
            }

            // Load up the metrics
            Map<String, MetricItem> mapCopybooks = mc.getMetricItems(OntClass.MODULEFRAGMENT);
            // Line counts are matched by base name: import names against MODULEFRAGMENT items,
            // assembly names against ASSEMBLY items, and UI names against UI items; names with no
            // metric item add nothing.
            Map<String, MetricItem> mapProcs = mc.getMetricItems(OntClass.ASSEMBLY);
            Map<String, MetricItem> mapUIs = mc.getMetricItems(OntClass.UI);

            // Loop through and assign
            for (Vertex v : graph.getVertexList(OntClass.PROCESS)) {
                String appName = v.getBaseName();
                // This lookup depends on the first loop having created a summary for each PROCESS
                // base name; the graph is not changed between the two loops.
                MetricSummary ms = mapMetricSummary.get(appName);

                for (String name : ms.getImportSet()) {
                    MetricItem mi = mapCopybooks.get(name);

                    if (mi != null) {
                        ms.addModuleFragmentLoc(mi.getLoC());
                    }
                }

                for (String name : ms.getAssemblySet()) {
                    MetricItem mi = mapProcs.get(name);

                    if (mi != null) {
                        ms.addAssemblyLoc(mi.getLoC());
                    }
                }

                for (String name : ms.getUISet()) {
                    MetricItem mi = mapUIs.get(name);

                    if (mi != null) {
                        ms.addUILoc(mi.getLoC());
                    }
                }
            }

            // Runs after the per-process loops, because it needs the module-to-application map
            // that they fill.
            addModuleMetrics(mapApplications, mapMetricSummary);

            CoreLogger.println(GsonHelper.toJsonFormatted(mapMetricSummary));

            for (String key : mapMetricSummary.keySet()) {
                CoreLogger.println(mapMetricSummary.get(key).getCsvLine());
            }

            //
            // Write out a graphML file of the appliction-level relationship
            //
            PrintWriter outGraphml = target.getPrintWriter("../graphml/summary.graphml");
            GraphFilter filter = new GraphFilterDefault();
            filter.setViewMode(ViewMode.BASE_NAME);
            // Written after tmnaCompress, so each group of merged processes appears as one process
            // with all the moved CONTAINS edges.
            GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);


            //
            // Write out a RDF graph
            //
            PrintWriter outRdf = target.getPrintWriter("../rdf/summary.rdf");
            graph.toRDF(outRdf);

        } catch (Throwable e) {
            // Errors as well as exceptions end up here; the task still returns a normal status,
            // and any output after the failing step is not written.
            CoreLogger.captureException(e);
        }

        return new TaskStatus();
    }

    /**
     * Tests each PROCESS vertex against four prefixes in order and stops at the first collapse.
     * E.g. "VDP EAST" starts with "VDP" but differs from it, so its CONTAINS edges go to a process
     * named "VDP", created if absent. A vertex named exactly "VDP" is left as it is. Because no
     * separator is required, "VDPX" would also be merged.
     */
    public void tmnaCompress(Graph graph) {

        for (Vertex v : graph.getVertexList(OntClass.PROCESS)) {
            if (collapseGraph(graph, v, "DEALER ALLOCATION")) continue;
            if (collapseGraph(graph, v, "PRODUCT CONFIGURATION AND PRICING")) continue;
            if (collapseGraph(graph, v, "VDP")) continue;
            if (collapseGraph(graph, v, "VEHICLE ORDERING")) continue;
        }

    }

    /**
     * Returns true only when the vertex was merged; the vertex's CONTAINS edges are added to the
     * target process, and the vertex is deactivated rather than removed.
     */
    private boolean collapseGraph(Graph graph, Vertex v, String searchName) {
        String name = v.getBaseName();

        if (name.startsWith(searchName) && !name.equals(searchName)) {
            // Move the contained edges into the process vertex named searchName
            Vertex vProcess = graph.findOrCreateVertex(OntClass.PROCESS, searchName);

            for (Edge e : v.getEdgeList(OntProperty.CONTAINS)) {
                vProcess.addEdge(e);
            }

            v.deactivate();
            return true;
        }

        return false;
    }

    /**
     * For each MODULE metric item whose name is in mapApplications, adds its computational,
     * conditional and LoC counts to that application's summary, each only when the item reports
     * having it. Modules not contained by any process are logged as warnings.
     */
    private void addModuleMetrics(Map<String, String> mapApplications, SortedMap<String, MetricSummary> mapMetricSummary) {

        // Load up the metrics
        Map<String, MetricItem> map = mc.getMetricItems(OntClass.MODULE);

        // Loop through and assign
        for (String moduleName : map.keySet()) {
            MetricItem mi = map.get(moduleName);
            if (mapApplications.containsKey(moduleName)) {

                String appName = mapApplications.get(moduleName);
                // Never null here, since each value in mapApplications is a process base name
                // already put into mapMetricSummary before its modules were recorded.
                MetricSummary ms = mapMetricSummary.get(appName);

                if (mi.hasCountComputational()) {
                    ms.addModuleComputations(mi.getCountComputational());
                }

                if (mi.hasCountConditional()) {
                    ms.addModuleConditionals(mi.getCountConditional());
                }

                if (mi.hasLoC()) {
                    ms.addModuleLoc(mi.getLoC());
                }

            } else {
                CoreLogger.warning("Unassigned Module : " + moduleName);
            }
        }
    }

}
