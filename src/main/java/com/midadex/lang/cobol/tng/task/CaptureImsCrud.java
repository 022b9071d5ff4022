/*
 * Records which modules create, read, update, delete or otherwise touch IMS segments and screens,
 * then reports this as CSV. A JSON list of transactions is read, and the segment and screen
 * vertices already in the main graph are indexed by name. Each transaction's DL/I function picks
 * the edge type from its module to every matched target. Every module contained by a process is
 * then scanned for those edges, and one CSV row is written per edge: segments inside a data
 * container go to the ims-db file and screens to the ims-ui file. Transactions that match nothing
 * are logged as warnings.
 */
package com.midadex.lang.cobol.tng.task;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.tng.ims.ImsTransaction;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CaptureImsCrud
        implements IFrameworkGraphene, CoreConstants {
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
            throws Exception {
        CobolSupport support = new CobolSupport(source, target);
        String json = source.asString();
        Gson gson = new Gson();
        // The list type token lets Gson build each element as an ImsTransaction instead of a
        // generic map.
        ArrayList<ImsTransaction> imsContentList = gson.fromJson(json, new TypeToken<List<ImsTransaction>>() {
        }.getType());
        Graph graph = support.getGraphMain();
        // The segment index maps the base name of each COMPOUNDTYPE contained by a DATACONTAINER
        // to its vertex; when two containers hold the same name, the one met later replaces the
        // earlier.
        Map<String, Vertex> setSeg = new HashMap<String, Vertex>();
        Map<String, Vertex> setUI = new HashMap<String, Vertex>();
        for (Vertex vUI : graph.getVertexList(OntClass.UI)) {
            setUI.put(vUI.getBaseName() + "O", vUI);
            setUI.put(vUI.getBaseName() + "I", vUI);
        }
        for (Vertex vDataContainer : graph.getVertexList(OntClass.DATACONTAINER)) {
            for (Edge eSegment : vDataContainer.getEdges(OntProperty.CONTAINS, OntClass.COMPOUNDTYPE)) {
                setSeg.put(eSegment.getTargetBaseName(), eSegment.getTargetVertex());
            }
        }
        for (ImsTransaction ims : imsContentList) {
            // The module vertex is found or created by the transaction's file name, so several
            // transactions from one program share it.
            Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, ims.getFileName());
            Set<Vertex> vSegments = ims.containsTarget(setSeg);
            Set<Vertex> vUIs = ims.containsTarget(setUI);
            for (Vertex vSegment : vSegments) {
                // The first matching group wins: GU, GN or GNP gives READ; GHU, GHN or GHNP gives
                // UPDATE; ISRT gives CREATE; DLET gives DELETE; and REPL, CHKP or ROLL gives
                // ACCESSES. A function in none of these groups adds no edge.
                if (ims.testDli("GU") || ims.testDli("GN") || ims.testDli("GNP")) {
                    vModule.addEdge(OntProperty.READ, vSegment);
                } else if (ims.testDli("GHU") || ims.testDli("GHN") || ims.testDli("GHNP")) {
                    vModule.addEdge(OntProperty.UPDATE, vSegment);
                } else if (ims.testDli("ISRT")) {
                    vModule.addEdge(OntProperty.CREATE, vSegment);
                } else if (ims.testDli("DLET")) {
                    vModule.addEdge(OntProperty.DELETE, vSegment);
                } else if (ims.testDli("REPL") || ims.testDli("CHKP") || ims.testDli("ROLL")) {
                    vModule.addEdge(OntProperty.ACCESSES, vSegment);
                }
            }
            // Screens are mapped to edges in the same way as segments.
            for (Vertex vUI : vUIs) {
                if (ims.testDli("GU") || ims.testDli("GN") || ims.testDli("GNP")) {
                    vModule.addEdge(OntProperty.READ, vUI);
                } else if (ims.testDli("GHU") || ims.testDli("GHN") || ims.testDli("GHNP")) {
                    vModule.addEdge(OntProperty.UPDATE, vUI);
                } else if (ims.testDli("ISRT")) {
                    vModule.addEdge(OntProperty.CREATE, vUI);
                } else if (ims.testDli("DLET")) {
                    vModule.addEdge(OntProperty.DELETE, vUI);
                } else if (ims.testDli("REPL") || ims.testDli("CHKP") || ims.testDli("ROLL")) {
                    vModule.addEdge(OntProperty.ACCESSES, vUI);
                }
            }
            // Warns only when neither a segment nor a screen matched; a match whose function is in
            // none of the groups adds nothing and is not reported.
            if (vSegments.isEmpty() && vUIs.isEmpty()) {
                CoreLogger.warning("Unprocessed IMS : \n" + GsonHelper.toJsonFormatted(ims));
            }
        }
        // Both CSV files are named after the source file and placed in the ims-db and ims-ui
        // folders.
        PrintWriter outDb = target.getPrintWriter("ims-db/" + support.getFileName() + ".csv");
        PrintWriter outUI = target.getPrintWriter("ims-ui/" + support.getFileName() + ".csv");
        // Holds each database segment name written to the report once; the set is logged as JSON
        // at the end.
        Set<String> setIMS = new HashSet<String>();
        // Only modules reached through a process's CONTAINS edge are reported, so a module with
        // access edges but no containing process writes no row.
        for (Vertex vProcess : graph.getVertexList(OntClass.PROCESS)) {
            for (Edge eModule : vProcess.getEdges(OntProperty.CONTAINS, OntClass.MODULE)) {
                Vertex vModule = eModule.getTargetVertex();
                for (Edge eIMS : vModule.getEdgeList(OntProperty.CREATE, OntProperty.READ, OntProperty.UPDATE,
                        OntProperty.DELETE, OntProperty.ACCESSES)) {
                    Vertex vIMS = eIMS.getTargetVertex();
                    String nameSegment = vIMS.getBaseName();
                    OntProperty prop = eIMS.getEdgeType();
                    // Targets contained by a data container count as segments; other targets count
                    // as screens only when typed UI, and anything else is skipped.
                    if (vIMS.hasEdge(OntProperty.CONTAINED_BY, OntClass.DATACONTAINER)) {
                        writeString(outDb, vProcess.getBaseName());
                        outDb.print(",");
                        writeString(outDb, vModule.getBaseName());
                        setIMS.add(nameSegment);
                        // The column position follows the order create, read, update, delete,
                        // access.
                        if (prop == OntProperty.CREATE) {
                            writeStringFill(outDb, nameSegment, 1);
                        } else if (prop == OntProperty.READ) {
                            writeStringFill(outDb, nameSegment, 2);
                        } else if (prop == OntProperty.UPDATE) {
                            writeStringFill(outDb, nameSegment, 3);
                        } else if (prop == OntProperty.DELETE) {
                            writeStringFill(outDb, nameSegment, 4);
                        } else if (prop == OntProperty.ACCESSES) {
                            writeStringFill(outDb, nameSegment, 5);
                        }
                        outDb.println();
                    } else if (vIMS.getType() == OntClass.UI) {
                        writeString(outUI, vProcess.getBaseName());
                        outUI.print(",");
                        writeString(outUI, vModule.getBaseName());
                        if (prop == OntProperty.CREATE) {
                            writeStringFill(outUI, nameSegment, 1);
                        } else if (prop == OntProperty.READ) {
                            writeStringFill(outUI, nameSegment, 2);
                        } else if (prop == OntProperty.UPDATE) {
                            writeStringFill(outUI, nameSegment, 3);
                        } else if (prop == OntProperty.DELETE) {
                            writeStringFill(outUI, nameSegment, 4);
                        } else if (prop == OntProperty.ACCESSES) {
                            writeStringFill(outUI, nameSegment, 5);
                        }
                        outUI.println();
                    }
                }//for
            }//for
        }//for
        CoreLogger.println(GsonHelper.toJsonFormatted(setIMS));
        return new TaskStatus();
    }

    /**
     * Writes five quoted columns, each after a comma, with the text at pos and a dash elsewhere.
     * For pos 2 the first loop writes one dash column, then the text follows, then the second loop
     * runs p = 2 to 4 for three more: ,"-","NAME","-","-","-". A pos from 1 to 5 keeps exactly
     * five columns.
     */
    private void writeStringFill(PrintWriter out, String text, int pos) {
        for (int p = 0; p < pos - 1; p++) {
            out.print(",");
            out.print("\"-\"");
        }
        out.print(",");
        writeString(out, text);
        for (int p = pos; p < 5; p++) {
            out.print(",");
            out.print("\"-\"");
        }
    }

    private void writeString(PrintWriter out, String text) {
        out.print("\"");
        out.print(text);
        out.print("\"");
    }

}
