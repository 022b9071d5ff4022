/*
 * Builds a table-level entity model from relationship descriptions, adding to one graph held by
 * the shared SingletonGraph across input files. Each relationship becomes two COMPOUNDTYPE
 * vertices joined by a REFERENCES edge, and each table is contained by a CLUSTER vertex for the
 * business module parsed from its path. A file with no relationships becomes a single table under
 * a cluster derived from its file name. On the last file, references between different clusters
 * are rolled up into a separate business graph, and both graphs are written as GraphML and closed.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.SingletonGraph;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class CagenDataModelImpl implements IStandaloneTask, CoreConstants {
    /**
     * The graph held here outlives a single call, so tables and references from earlier files are
     * still present when the last file triggers the roll-up.
     */
    final SingletonGraph singletonGraph = SingletonGraph.getInstance();

    public TaskStatus execute(ITaskSupport support) throws Exception {
        ASTDocument ast = new ASTDocument(support.getSource().getStream());

        ASTList initialList = ast.getElementList();

        // Only the first call seeds the holder with this task's local call graph; later calls
        // reuse that graph.
        if (singletonGraph.getGraph() == null) {
            singletonGraph.setGraph(support.getGraphLocalCall());
        }
        final Graph graph = singletonGraph.getGraph();

        String fileName = support.getFileName();
        ASTList rels = initialList.retain("relationshipDescriptions");
        // A file without relationship descriptions still yields its table, named after the file
        // and placed in the cluster returned by getBusinessArea.
        if (rels.isEmpty()) {
            Vertex vTable = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, fileName);
            Vertex vSourceBusinessModule = graph.findOrCreateVertex(OntClass.CLUSTER, getBusinessArea(fileName));
            vSourceBusinessModule.addEdge(OntProperty.CONTAINS, vTable);
        }
        rels.process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                String sourceName = elem.getAttribute("sourceEntityTypeDescription");
                ASTElement child = elem.getFirstChild("targetEntityTypeDescription");
                // A relationship without a target description adds nothing, not even its source
                // table.
                if (child != null) {
                    String targetName = child.getAttribute("href");

                    Vertex vSourceName = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, getTableName(sourceName));
                    Vertex vTargetName = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, getTableName(targetName));

                    Vertex vSourceBusinessModule = graph.findOrCreateVertex(OntClass.CLUSTER, getBusinessModule(sourceName));
                    vSourceBusinessModule.addEdge(OntProperty.CONTAINS, vSourceName);

                    Vertex vTargetBusinessModule = graph.findOrCreateVertex(OntClass.CLUSTER, getBusinessModule(targetName));
                    vTargetBusinessModule.addEdge(OntProperty.CONTAINS, vTargetName);

                    vSourceName.addEdge(OntProperty.REFERENCES, vTargetName);
                }
            }

            // Takes the text after the last underscore, so a.sales_order gives order. Without an
            // underscore, the whole path is logged as an error and returned as the table name.
            private String getTableName(String path) {
                if (path.contains("_")) {
                    return StringUtils.substringAfterLast(path, "_");
                } else {
                    CoreLogger.showError("Underscore expected", path);
                    return path;
                }
            }

            // Takes the text before the last underscore, then the part after its last dot, so
            // a.sales_order gives sales. A path with no underscore, or with no dot before it,
            // falls into the unknown cluster.
            private String getBusinessModule(String path) {
                if (path.contains("_")) {
                    String path1 = StringUtils.substringBeforeLast(path, "_");
                    if (path1.contains(".")) {
                        return StringUtils.substringAfterLast(path1, ".");
                    } else {
                        return "unknown";
                    }
                } else {
                    return "unknown";
                }
            }
        });
        // The roll-up waits for the last file because its references and clusters come from every
        // file in the shared graph.
        if (support.isLastFile()) {
            Graph graphBusinessModel = support.getLocalGraph("business");
            for (Vertex vSource : graph.getVertexList(OntClass.COMPOUNDTYPE)) {
                for (Edge e : vSource.getEdges(OntProperty.REFERENCES)) {
                    Vertex vTarget = e.getTargetVertex();
                    // Only the first containing cluster of each table is used.
                    Vertex vSourceCluster = vSource.getFirstVertex(OntProperty.CONTAINED_BY);
                    Vertex vTargetCluster = vTarget.getFirstVertex(OntProperty.CONTAINED_BY);
                    // References inside one cluster, and tables without a cluster, are left out of
                    // the business graph; x.sales_order referencing x.billing_invoice adds sales
                    // REFERENCES billing.
                    if (vSourceCluster != null && vTargetCluster != null && !vSourceCluster.equals(vTargetCluster)) {
                        Vertex vBMSource = graphBusinessModel.findOrCreateVertex(OntClass.BUSINESS, vSourceCluster.getBaseName());
                        Vertex vBMTarget = graphBusinessModel.findOrCreateVertex(OntClass.BUSINESS, vTargetCluster.getBaseName());
                        vBMSource.addEdge(OntProperty.REFERENCES, vBMTarget);
                    }
                }
            }
            // The table graph goes to the task's main writer and the business graph to the
            // target-graphml supplemental writer; both are flushed and closed here.
            PrintWriter outGraphml = support.getPrintWriter();
            GraphFilter filter = new GraphFilterDefault();
            GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

            PrintWriter outBusinessGraphml = support.getSupplementalPrintWriter("target-graphml");
            GraphmlUtils.buildGraphmlForwardFromGraph(graphBusinessModel, outBusinessGraphml, filter);
            support.flushAndClose(outGraphml);
            support.flushAndClose(outBusinessGraphml);
        }
        return new TaskStatus();
    }

    // prefix of the file name up to the first uppercase letter
    private String getBusinessArea(String fileName) {
        // Copying stops at the first uppercase letter, so custOrder gives cust; a name with no
        // uppercase letter is returned whole.
        StringBuffer sb = new StringBuffer();
        for (int p = 0; p < fileName.length(); p++) {
            Character c = fileName.charAt(p);
            if (Character.isUpperCase(c)) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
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
