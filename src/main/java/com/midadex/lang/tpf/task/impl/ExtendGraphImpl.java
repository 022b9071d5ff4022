/*
 * Expands a local call graph outward from the modules of each of seven name prefixes, using a
 * global call graph that is loaded from the "source-rdf" supplemental input on the first file and
 * kept in SingletonGraph for later files. For each prefix, addLevel grows the local graph ring by
 * ring, first along called-by edges and then along calls edges. hasPrior and walkAndFindPrior skip
 * any edge whose target can already be reached back through the local graph, and they record that
 * loop in a shared sorted map. The expanded graph is written as RDF and GraphML, and the recorded
 * loops are written as one Excel sheet per prefix.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SingletonGraph;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class ExtendGraphImpl implements IStandaloneTask, CoreConstants {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        SingletonGraph singletonGraph = SingletonGraph.getInstance();
        
        // Only the first file loads the global graph; later files reuse the instance stored in the
        // singleton, so the first file must be flagged as such before any expansion can work.
        if (support.isFirstFile()) {
            Graph graphGlobalCalls = support.getSource()
                    .loadAsGraph("global", support.getSupplementalFileInputStream("source-rdf"));

            singletonGraph.setGraph(graphGlobalCalls);
        }

        Graph graphGlobalCalls = singletonGraph.getGraph();
        graphGlobalCalls.deactivateAllVerteces(OntClass.VARIABLE);

        Graph graphCalls = support.getGraphLocalCall();
        
        // The prefixes sit in a HashSet, so the order in which the per-prefix outputs are produced
        // is not fixed.
        Set<String> patterns = new HashSet<String>();
        
        patterns.add("YSC1");
        patterns.add("UII");
        patterns.add("TCW");
        patterns.add("TIR");
        patterns.add("TIVC");
        patterns.add("TPTB");
        patterns.add("MDD");
        
        for (String pattern : patterns) {
            // One local graph is reused for every prefix, so it is reset first; seeding then
            // copies in every global module whose base name starts with the prefix.
            graphCalls.reset();

            for (Vertex v : graphGlobalCalls.getVertexList(OntClass.MODULE)) {
                if (v.getBaseName().startsWith(pattern)) {
                    graphCalls.findOrCreateVertex(v);
                }
            }

            int maxDepth = 100;
            // Both expansion passes fill this map; each key is a route string with a running
            // index, and each value is the loop trace.
            SortedMap<String, List<String>> mapLoops = new TreeMap<String, List<String>>();

            // Called-by expansion runs first, so the calls pass also extends the modules that were
            // added upward; each result counts the passes that added edges, capped at maxDepth.
            int up = addLevel(graphGlobalCalls, graphCalls, maxDepth, OntProperty.CALLED_BY, mapLoops);
            int down = addLevel(graphGlobalCalls, graphCalls, maxDepth, OntProperty.CALLS, mapLoops);

            CoreLogger.showStatus("Expansion Terminated at ", up + "/" + down);

            PrintWriter outGraphml = support.getNamedSupplementalPrintWriter("target-graphml", pattern);
            PrintWriter outRdf = support.getNamedSupplementalPrintWriter("target-path", pattern);

            String pathXlsx = support.getNamedSupplementalFileCanonicalPath("target-xlsx", pattern);

            graphCalls.toRDF(outRdf);

            GraphFilter filter = new GraphFilterDefault();
            filter.setViewMode(ViewMode.BASE_NAME);
            GraphmlUtils.buildGraphmlForwardFromGraph(graphCalls, outGraphml, filter);

            XlsxContent csvContent = new XlsxContent();

            XlsxContentRow title = csvContent.addRow();
            title.add("Route Test");
            title.add("Loop Path");

            SortedMap<String, String> results = new TreeMap<String, String>();
            
            for (String key : mapLoops.keySet()) {
                StringBuffer sb = new StringBuffer();

                // For a route key "Module.C->p->Module.A [0]", the start becomes "C->p->A" and the
                // trace [A, B, C] is joined to "A->B->C". Routes that differ only in their index
                // collapse to one row, and the later key in string order wins.
                String start = StringUtils.substringBefore(key," ").replace("Module.", "");
                
                for (String trace : mapLoops.get(key)) {
                    if (sb.length() != 0) {
                        sb.append("->");
                    }
                    sb.append(trace);
                }
                results.put(start, sb.toString().replace("Module.", ""));
            }
            
            for (String start : results.keySet()) {
                XlsxContentRow row = csvContent.addRow();
                row.add(start);
                row.add(results.get(start));
            }
            
            Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
            csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("call loops " + pattern));
        }

        return new TaskStatus();
    }

    /**
     * Each pass takes every local module that isRelevant still counts as unexpanded in this
     * direction and copies its prop edges from the global graph. Expansion stops when a pass adds
     * nothing, returning the number of earlier passes, or returns maxDepth when the cap is hit.
     */
    public int addLevel(Graph graphGlobalCalls, Graph graphCalls, int maxDepth, OntProperty prop,
            SortedMap<String, List<String>> mapFirstLoops) {
        int count;

        for (count = 0; count < maxDepth; count++) {

            Set<VertexTriple> vTargets = new HashSet<VertexTriple>();

            for (Vertex v : graphCalls.getVertexList(OntClass.MODULE)) {

                if (isRelevant(prop, v)) {
                    // Call edges are read from the global counterpart of each local vertex; a
                    // module that has no counterpart in the global graph is skipped.
                    Vertex vGlobalModule = graphGlobalCalls.findVertex(v);
                    if (vGlobalModule != null) {
                        for (Edge eGlobal : vGlobalModule.getEdgeList(prop)) {

                            Vertex vGlobalTarget = eGlobal.getTargetVertex();

                            // we want to elminate the sub loops. So look to see if this one has a prior loop
                            // back to the current location or has an earlier introduction point
                            if (!hasPrior(v, prop.getInverse(), vGlobalTarget.getName(), mapFirstLoops)) {
                                // vTargets is only checked for emptiness, to tell whether this
                                // pass added anything.
                                vTargets.add(new VertexTriple(vGlobalModule, eGlobal));

                                Vertex vSource = graphCalls.findOrCreateVertex(vGlobalModule);
                                Vertex vTarget = graphCalls.findOrCreateVertex(eGlobal.getTargetVertex());

                                vSource.addEdge(prop, vTarget);
                            }
                        }
                    }
                }
            }

            if (vTargets.isEmpty()) {
                break;
            }
        }

        return count;
    }

    /**
     * Runs a depth-first search from v along prop, which the caller passes as the inverse of the
     * expansion direction, looking for a vertex named targetName. A hit means the new edge would
     * close a loop, and the loop is recorded in mapFirstLoops. The ContentContainer carries the
     * result out of the recursion.
     */
    private boolean hasPrior(Vertex v, OntProperty prop, String targetName,
            SortedMap<String, List<String>> mapFirstLoops) {

        ContentContainer<Boolean> found = new ContentContainer<Boolean>(false);

        walkAndFindPrior(v, v, prop, targetName, new Stack<Vertex>(), new HashSet<Vertex>(), found, mapFirstLoops);

        return found.getValue();
    }

    /**
     * The visited set stops cycles in the local graph from recursing forever, and the found flag
     * halts further descent once a loop is recorded. Example: if the local graph leads from C
     * through B to A along prop, the stack holds [C, B] when A matches. The trace [C, B, A] is
     * reversed to [A, B, C], and the key is "C->name->A [n]".
     */
    private void walkAndFindPrior(Vertex vStart, Vertex v, OntProperty prop, String targetName, Stack<Vertex> stack,
            Set<Vertex> visited, ContentContainer<Boolean> found, SortedMap<String, List<String>> mapFirstLoops) {

        if (found.getValue() || visited.contains(v)) {
            return;
        }

        visited.add(v);

        stack.push(v);

        for (Edge e : v.getEdgeList(prop)) {

            Vertex vTarget = e.getTargetVertex();

            if (vTarget.getName().equals(targetName)) {
                found.setValue(true);

                List<String> trace = new ArrayList<String>();

                for (Vertex v1 : stack) {
                    trace.add(v1.getName());
                }
                trace.add(vTarget.getName());

                Collections.reverse(trace); // reverse the stack

                String loopStart = vStart.getName();
                String loopNext = targetName;

                // The suffix is taken from the current map size, which keeps keys distinct when
                // the same start and target pair is found again from another module or pass.
                String route = loopStart + "->" + prop.getInverse().getName() + "->" + loopNext + " ["
                        + mapFirstLoops.size() + "]";

                CoreLogger.println(route);

                mapFirstLoops.put(route, trace);

            } else {
                walkAndFindPrior(vStart, vTarget, prop, targetName, stack, visited, found, mapFirstLoops);
            }

        }

        stack.pop();
    }

    /**
     * Selects the frontier: along an inverse property a vertex qualifies only while it has no
     * inverse edges, and along a forward property only while it has no forward edges, so vertices
     * that were already expanded in that direction are skipped.
     */
    public boolean isRelevant(OntProperty prop, Vertex v) {

        if (prop.isInversedEdge() && !v.hasInverseEdge()) {
            return true; // go for CalledBy
        } else if (prop.isForwardEdge() && !v.hasForwardEdge()) {
            return true; // go for Calls
        } else {
            return false; // were done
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
