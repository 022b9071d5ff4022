/*
 * Parses one JCL file into a list of JclContent statements, merging continuation lines into the
 * statement before them. It then links an ASSEMBLY vertex named after the file to the programs
 * that the statements name and to the datasets they use. Each dataset gets edges chosen by its
 * disposition values. Finally the statement list is written as JSON and the main graph as RDF,
 * both in directories beside the target.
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
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.tng.mfs.JclContent;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ProcessJcl implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);
        Graph graph = support.getGraphMain();

        FileWalker fw = new FileWalker(source.getStream());
        List<JclContent> list = new ArrayList<JclContent>();

        JclContent jcl = new JclContent();
        list.add(jcl);
        while (fw.hasNext()) {
            // Padding and cutting to 72 columns drops anything past column 72 and keeps the
            // charAt(3) test below from failing on short lines.
            String line = StringUtils.rightPad(fw.next(), 72, " ").substring(0, 72);

            // Ignore comments
            if (line.startsWith("//*")) {
                continue;
            }

            if (line.startsWith("/*")) {
                continue;
            }

            // Continuation lines
            if (line.charAt(3) == ' ') {
                String text = line.substring(2).trim();

                // Ignore IF/ELSE/THEN/ENDIF
                if (text.startsWith("IF ")) {
                    continue;
                }
                else if (text.startsWith("THEN")) {
                    continue;
                }
                else if (text.startsWith("ENDIF")) {
                    continue;
                }
                else if (text.startsWith("ELSE")) {
                    continue;
                }
                else if (text.startsWith("DD ")) {
                    // A nameless DD line such as "//         DD DSN=B.FILE" has DD stripped and is
                    // appended as ",DSN=B.FILE", joining the previous statement's parameters.
                    jcl.appendParameters("," + text.substring(2).trim());
                }
                else {
                    jcl.appendParameters(text);
                }
            }
            else {
                // Runs of blanks are collapsed before splitting into name, operation and
                // parameters. "//STEP1    EXEC PGM=PAYROLL" gives STEP1, EXEC and PGM=PAYROLL.
                String line0 = StringUtils.normalizeSpace(line.substring(2));

                String name = StringUtils.substringBefore(line0, " ");

                String line1 = StringUtils.substringAfter(line0, name).trim();
                String op = StringUtils.substringBefore(line1, " ");

                String params = StringUtils.substringAfter(line1, op).trim();

                // A new item starts only when the current one already has an operation, so the
                // first statement fills the empty item created before the loop.
                if (jcl.getOperation() != null) {
                    jcl = new JclContent();
                    list.add(jcl);
                }

                jcl.setName(name);
                jcl.setOperation(op);
                jcl.appendParameters(params);
            }
        }

        // vModule is kept across items, so a later statement without its own PGM attaches its
        // datasets to the last program seen.
        Vertex vModule = null;
        // Every dataset edge below is also added to this file-level vertex, so it sums up the
        // access of the whole job.
        Vertex vAssembly = graph.findOrCreateVertex(OntClass.ASSEMBLY, support.getFileName());

        //
        // Access list and populate graph
        //
        for (JclContent jclItem : list) {

            jclItem.seal();
            String pgm = jclItem.getPgm();

            if (pgm != null) {
                vModule = graph.findOrCreateVertex(OntClass.MODULE, pgm);
                vAssembly.addEdge(OntProperty.CALLS, vModule);
            }

            Map<String, List<String>> dsnMap = jclItem.getDsnMap();
            if (dsnMap != null) {
                for (String dsn : dsnMap.keySet()) {
                    // Names holding & or ( are skipped outright, with no vertex and no edges.
                    if (dsn.contains("&") || dsn.contains("(")) {
                        continue;
                    }

                    Vertex vDsn = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, dsn);
                    Vertex vContainer;
                    if (vModule != null) {
                        vContainer = vModule;
                    }
                    else {
                        vContainer = vAssembly;
                    }

                    List<String> dispList = dsnMap.get(dsn);

                    // A dataset with no disposition list is treated as read.
                    if (dispList == null) {
                        vContainer.addEdge(OntProperty.READ, vDsn);
                        vAssembly.addEdge(OntProperty.READ, vDsn);
                    }
                    else {

                        // Each disposition value adds its own edge, so one list can give several.
                        // A list with NEW and DELETE yields both CREATE and DELETE.
                        if (dispList.contains("SHR")) {
                            vContainer.addEdge(OntProperty.READ, vDsn);
                            vAssembly.addEdge(OntProperty.READ, vDsn);
                        }

                        if (dispList.contains("DELETE")) {
                            vContainer.addEdge(OntProperty.DELETE, vDsn);
                            vAssembly.addEdge(OntProperty.DELETE, vDsn);
                        }

                        if (dispList.contains("OLD")) {
                            vContainer.addEdge(OntProperty.UPDATE, vDsn);
                            vAssembly.addEdge(OntProperty.UPDATE, vDsn);
                        }

                        if (dispList.contains("NEW")) {
                            vContainer.addEdge(OntProperty.CREATE, vDsn);
                            vAssembly.addEdge(OntProperty.CREATE, vDsn);
                        }
                    }

                    // ACCESSES is added for every dataset that was kept, whatever its disposition.
                    vContainer.addEdge(OntProperty.ACCESSES, vDsn);
                    vAssembly.addEdge(OntProperty.ACCESSES, vDsn);
                }
            }
        }

        //
        // JSON output
        //
        String fileName = support.getFileName();
        // The JSON holds the whole list, including the first item even when no statement filled
        // it.
        PrintWriter outJson = target.getPrintWriter("../json/" + fileName + ".json");
        outJson.print(GsonHelper.toJsonFormatted(list));

        //
        // RDF output
        //
        PrintWriter outRdf = target.getPrintWriter("../rdf/" + fileName + ".rdf");
        // The RDF is produced from the main graph held by the support object, after this file's
        // vertices and edges have been added.
        graph.toRDF(outRdf);

        return new TaskStatus();

    }
}
