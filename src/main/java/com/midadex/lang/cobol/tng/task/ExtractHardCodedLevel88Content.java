/*
 * Finds level-88 entries in a COBOL copybook whose VALUE clause holds at least two single-quoted
 * strings. It lists their raw and expanded values in an HTML table and records each value as a
 * DATA vertex contained by a COMPOUNDTYPE vertex named after the 88 item. Next, each DATA vertex
 * is moved under one combined COMPOUNDTYPE vertex named from all the 88 items that held it, and
 * the regrouped graph is printed as a second table. RDF, GraphML and the pruned AST are then
 * written.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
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
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ExtractHardCodedLevel88Content implements IFrameworkGraphene, CobolConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);

        Graph graph = support.getGraphLocalCall();

        ASTDocument ast = new ASTDocument(source.getStream());

        ASTList initialList = ast.getElementList();

        // Layout, comment and include tokens are removed first so that statement grouping and the
        // first-child test only see significant tokens.
        initialList.retain(new String[] { "eol", "line-number", "blank-character", "eject", "skip1", "skip2", "skip3", "partial-line-comment", "block-comment", "line-comment", "no-operation", "end-include", "include", "trace-id" }).removeElement();
        // Runs before statements are built, so every text read later (table cells, vertex names,
        // THRU bounds) sees the strings after this step.
        initialList.retain(new String[] { "single-quoted-string" }).removeSingleQuotes();

        PrintWriter outHtml = target.getPrintWriter("../level88-isolation-html/" + support.getFileName() + "-raw.html");
        PrintWriter outHtml2 = target.getPrintWriter("../level88-isolation-html/" + support.getFileName() + "-single-assignment.html");

        PrintWriter outRdf = target.getPrintWriter("../level88-isolation-rdf/" + support.getFileName() + ".rdf");
        PrintWriter outGraphml = target.getPrintWriter("../level88-isolation-graphml/" + support.getFileName() + ".graphml");


        HtmlHelper.openHtml1("Hard Coded Values in Copybook : " + support.getFileName(), outHtml);

        List<String> names = new ArrayList<String>();
        names.add("Name");
        names.add("Raw Values");
        names.add("Normalized Values");

        HtmlHelper.openTable(names, outHtml);

        // Each dot adopts the tokens after it up to the next dot and becomes a statement, so a
        // statement's first child is the first token after a period, such as the level number.
        initialList.retain(new String[] { "dot" }).adoptFollowingSiblingsToStopper(new String[] { "dot" }).renameElement("statement").process(new ASTCustomProcessor() {

            @Override
            public void process(ASTElement elem) {

                if (elem.getParent() != null) {

                    if (elem.hasChild()) {

                        // Only statements starting with 88 are kept; all others are detached
                        // further down, so the AST saved at the end no longer holds them.
                        if (elem.getFirstChild().testAttribute("text", new String[] { "88" })) {

                            if (elem.hasChild(new String[] { "identifier", "value", "single-quoted-string" })) {

                                ASTList values = elem.getChildren(new String[] { "value" }).adoptFollowingSiblings();

                                // A row is written only when the retained single-quoted strings
                                // number at least two; shorter 88 entries stay in the AST but get
                                // no row or vertices.
                                if (values.retain(new String[] {"single-quoted-string"}).size()>=2){
                                
                                outHtml.println("<tr>");

                                // Counts values printed in the current cell so printValue can
                                // insert a line break after every tenth.
                                int count = 0;

                                String level88Name = elem.getFirstChild(new String[] { "identifier" }).getAttribute("text");

                                // A repeated 88 name reuses the same COMPOUNDTYPE vertex, so its
                                // values merge.
                                Vertex vLevel88 = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, level88Name);

                                outHtml.println("<td>" + level88Name + "</td>");

                                outHtml.println("<td>");

                                for (ASTElement item : values) {

                                    // The raw column prints every item's text unexpanded,
                                    // including the THRU item itself.
                                    count = printValue(outHtml, count, item.getAttribute("text"));
                                    
                                }

                                outHtml.println("</td>");

                                outHtml.println("<td>");

                                // Reset so line breaks in the normalized column are counted from
                                // its own start.
                                count = 0;

                                for (ASTElement item : values) {

                                    // A THRU item expands only when both neighbours are
                                    // single-quoted strings; the bounds themselves are not added
                                    // here because they pass through the plain-item branch below.
                                    if (item.testName(new String[]{"thru"})) {
                                        
                                        ASTElement prev = item.getPrevious();
                                        ASTElement next = item.getNext();
                                        
                                        if (prev != null) {
                                            
                                            if (next != null) {
                                                
                                                if (prev.testName(new String[] {"single-quoted-string"}) && next.testName(new String[] {"single-quoted-string"})) {
                                                    
                                                    // Bounds must parse as longs; a non-numeric bound
                                                    // is reported as invalid and generates nothing.
                                                    long lower;
                                                    String upperText = next.getAttribute("text");
                                                    long upper;
                                                    try {
                                                        lower = Long.parseLong(prev.getAttribute("text"));
                                                        upper = Long.parseLong(upperText);
                                                    }
                                                    catch (NumberFormatException ex) {
                                                        CoreLogger.warning("Invalid THRU Construct : " + elem);
                                                        // Skips only this THRU item; the remaining items and
                                                        // the row's closing tags are still written.
                                                        continue;
                                                    }
                                                    
                                                    // Equal or reversed bounds are reported as invalid
                                                    // and add no values.
                                                    if (upper > lower) {

                                                        // Both bounds are left out because they are added as
                                                        // plain items; '007' THRU '012' adds 008, 009, 010
                                                        // and 011 here.
                                                        for (long current=lower+1; current<upper; current++) {
                                                        
                                                            // Padding uses the upper bound's text length, so '1'
                                                            // THRU '010' yields 002 to 009.
                                                            String newItem = StringUtils.leftPad(Long.toString(current), upperText.length(), "0");
                                                            
                                                            Vertex vData = graph.findOrCreateVertex(OntClass.DATA, newItem);
                                                            
                                                            vLevel88.addEdge(OntProperty.CONTAINS, vData);
                                                            
                                                            count = printValue(outHtml, count, newItem);
                                                            
                                                        }
                                                        
                                                    }
                                                    else {
                                                        
                                                        CoreLogger.warning("Invalid THRU Construct : " + elem);
                                                        
                                                    }
                                                    
                                                }
                                                else {
                                                    
                                                    CoreLogger.warning("Invalid THRU Construct : " + elem);
                                                }
                                                
                                            }
                                            else {
                                                
                                                CoreLogger.warning("Invalid THRU Construct : " + elem);
                                            }
                                                                                        
                                        }
                                        else {
                                            
                                            CoreLogger.warning("Invalid THRU Construct : " + elem);
                                            
                                        }
                                        
                                    }
                                    else {
                                        // Plain values, THRU bounds included, each become a DATA
                                        // vertex under this 88 item.
                                        String name = item.getAttribute("text");
                                        Vertex vData = graph.findOrCreateVertex(OntClass.DATA, name);
                                        vLevel88.addEdge(OntProperty.CONTAINS, vData);
                                        count = printValue(outHtml, count, name);
                                    }
                                    
                                }

                                outHtml.println("</td>");

                                outHtml.println("</tr>");

                            }
                            
                            }

                        }
                        else {

                            // Detaching a non-88 statement removes it from the AST saved at the
                            // end.
                            elem.detachFromParent();

                        }

                    }
                    else {

                        elem.detachFromParent();

                    }

                }

            }

        });

        // The first page is closed before the graph is regrouped, so it shows the per-88 values.
        HtmlHelper.closeTable(outHtml);
        HtmlHelper.closeHtml(outHtml);

        // For each value, the base names of its containers are joined into one key and the old
        // links are replaced by one link from that combined vertex.
        for (Vertex v : graph.getVertexList(OntClass.DATA)) {

            StringBuffer sb = new StringBuffer();

            for (Edge e : v.getEdgeList(new OntProperty[] { OntProperty.CONTAINED_BY })) {

                String baseName = e.getTargetBaseName();

                // The first container name is taken whole; later ones add only the text after
                // their last hyphen, so STATUS-OK then STATUS-ALL give STATUS-OK-ALL.
                if (sb.length() == 0) {

                    sb.append(baseName);
                    
                }
                else {

                    if (baseName.contains("-")) {
                        
                        sb.append("-");

                        sb.append(StringUtils.substringAfterLast(baseName, "-"));

                    }
                    else {
                        
                        sb.append("-");
                        
                        sb.append(baseName);
                        
                    }
                    
                }

                // Removes this link and its inverse, so the original 88 vertex no longer holds
                // this value.
                v.deleteEdgeAndInverse(e);

            }

            // Values held by the same containers in the same edge order get the same key, so they
            // share one combined vertex.
            Vertex vCombined = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, sb.toString());
            
            vCombined.addEdge(OntProperty.CONTAINS, v);
            
        }
        
        // Runs only after every value has been regrouped, so the orphan check sees the final
        // edges.
        graph.removeOrphans();

        buildRevisedTable(support, graph, outHtml2);

        graph.toRDF(outRdf);

        GraphFilter filter = new GraphFilterDefault();

        filter.setViewMode(ViewMode.BASE_NAME);

        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

        // Saves the AST with every non-88 statement already detached.
        target.save(ast);

        return new TaskStatus();

    }

    /**
     * Writes the second HTML page: every COMPOUNDTYPE vertex sorted by base name, with a running
     * key zero-padded to four digits (the 7th row gets 0007) and the names of all its CONTAINS
     * targets; leftPad never truncates, so keys past 9999 grow longer.
     */
    public void buildRevisedTable(CobolSupport support, Graph graph, PrintWriter outHtml2) {

        HtmlHelper.openHtml1("Hard Coded Values in Copybook with Single Assignment : " + support.getFileName(), outHtml2);

        List<String> names2 = new ArrayList<String>();
        names2.add("Key");
        names2.add("Name");
        names2.add("Normalized Values");

        HtmlHelper.openTable(names2, outHtml2);
        
        // Sorting a copy leaves the graph's own vertex list order untouched.
        ArrayList<Vertex> vertexList = new ArrayList<Vertex>(graph.getVertexList(OntClass.COMPOUNDTYPE));
        
        Collections.sort(vertexList, new Comparator<Vertex>() {
            
            @Override
            public int compare(Vertex o1, Vertex o2) {
                return o1.getBaseName().compareTo(o2.getBaseName());
            }
        
        });
   
        int index=0;
        
        for (Vertex v : vertexList) {
            
            index++;
            
            outHtml2.println("<tr>");
         
            String level88Name = v.getBaseName();
            
            outHtml2.println("<td>" + StringUtils.leftPad(Integer.toString(index), 4, "0") + "</td>");
            
            outHtml2.println("<td>" + level88Name + "</td>");
            
            outHtml2.println("<td>");
            
            int count = 0;
            
            for (Edge e : v.getEdgeList(new OntProperty[] {OntProperty.CONTAINS})) {
    
                count = printValue(outHtml2, count, e.getTargetBaseName());

            }

            outHtml2.println("</td>");
            
            outHtml2.println("</tr>");
            
        }

        HtmlHelper.closeTable(outHtml2);
        HtmlHelper.closeHtml(outHtml2);
    }

    /**
     * Prints one value and a non-breaking space, then returns the updated count; callers must keep
     * the return value, since the int parameter is passed by value.
     */
    public int printValue(PrintWriter out, int count, String itemValue) {
        
        out.print(itemValue);
        out.print("&nbsp;");

        count++;
        
        addBreak(out, count);
        
        return count;

    }

    public void addBreak(PrintWriter out, int count) {
        
        // Because printValue passes counts from 1 up, a break follows the 10th, 20th and later
        // values in a cell.
        if (count % 10 == 0) {

            out.println("<br />");

        }

    }

}
