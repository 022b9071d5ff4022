/*
 * Measures how many variable names in a COBOL source are described in a business glossary and
 * reports them as HTML, JSON and GraphML. The parameter use-ast-variables picks the input. In AST
 * mode, identifiers in the procedure division are evaluated, and data-division identifiers with
 * child level entries are collected with their values. In graph mode, a variable graph is loaded
 * from supplemental RDF and every VARIABLE vertex is evaluated. Both modes fill the same frequency
 * map, conditional set and counters through evaluateVariable. The task then writes a per-file
 * variable table, adds this file's counts to the shared FrequencyAnalysis instance, and writes a
 * summary of every file recorded there so far.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.analysis.FrequencyAnalysis;
import com.midadex.framework.analysis.FrequencyAnalysisItem;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.bre.BusinessGlossaryEntry;
import com.midadex.framework.bre.BusinessGlossaryMap;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;

import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class FrequencyAnalysisImpl implements CoreConstants, IStandaloneTask
{
    public TaskStatus execute(final ITaskSupport support) throws Exception
    {

        // The glossary may be null; evaluateVariable then records nothing in mapFrequency, so the
        // report loop below has no rows and never dereferences bgm.
        BusinessGlossaryMap bgm = support
            .getOrCreateSupplementalJsonSource("source-json",
                                               BusinessGlossaryMap.class);
        PrintWriter out = support.getPrintWriter();
        final PrintWriter outHtml = support.getSupplementalPrintWriter("target-html-1");

        // Names flagged as conditional by evaluateVariable; only these get a row in the variable
        // report.
        final HashSet<String> conditionalIdentifiers = new HashSet<String>();

        // Maps each evaluated name to 1 when the glossary gives it a non-empty description and to
        // 0 otherwise; being a TreeMap, the reports list names in sorted order.
        SortedMap<String, Integer> mapFrequency = new TreeMap<String, Integer>();
        // ccTotal counts each evaluated name that starts with an uppercase letter. cc is the
        // business-defined count: glossary hits in AST mode, variables reached from
        // business-information vertices in graph mode.
        ContentContainer<Integer> ccTotal = new ContentContainer<Integer>(0);
        ContentContainer<Integer> cc = new ContentContainer<Integer>(0);

        // Names reached from business-information vertices in graph mode; stays empty in AST mode,
        // so the Indirect branch below only occurs in graph mode.
        final Set<String> matches = new HashSet<String>();
        // Only assigned in graph mode; it is only read for keys in matches, which is only filled
        // in graph mode.
        Graph variableGraph = null;

        if (support.getParameterValue("use-ast-variables").equalsIgnoreCase("true"))
        {
            CoreLogger.showStatus("Isolation Basis", "AST");
            //
            // it will use the AST directly
            //

            final Graph graph = support.getGraphLocalSSA();
            // The SSA graph from support is reset before this file adds VARIABLE vertices and USES
            // edges to it.
            graph.reset();

            ASTDocument ast = new ASTDocument(support.getSource().getStream());
            ASTList initialList = ast.getElementList();

            final Map<String, Set<Level88Item>> mapLevel88 = new HashMap<String, Set<Level88Item>>();

            initialList.retain(new String[]{"identifier"}).process(new ASTCustomProcessor()
                {
                    public void process(ASTElement elem)
                    {
                        String key = elem.getAttribute("text");

                        // Identifiers under the procedure division are treated as uses and
                        // evaluated; all others are treated as data definitions and searched for
                        // child entries.
                        if (elem.hasAncestor(new String[]{"procedure-division"}))
                        {
                            Vertex v = graph.findOrCreateVertex(OntClass.VARIABLE, key);
                            evaluateVariable(graph, bgm, mapFrequency, conditionalIdentifiers,
                                             ccTotal, v, key,
                                             catalogueELement(support, elem));
                            // Each identifier counts in the total, so each one whose variable the
                            // glossary describes counts as business defined.
                            if (Integer.valueOf(1).equals(mapFrequency.get(key)))
                            {
                                cc.increment();
                            }
                        }
                        else
                        {
                            // The chain climbs from the identifier to its definition and level,
                            // then takes each child level's first definition and that definition's
                            // first identifier, giving the child entry names.
                            ASTList children = elem.asList().getParent(new String[]{"definition"})
                                .getParent(new String[]{"level"}).getChildren(new String[]{"level"})
                                .getFirstChild(new String[]{"definition"})
                                .getFirstChild(new String[]{"identifier"});

                            // A parent gets a map entry only when it has at least one child;
                            // repeated definitions of the same parent share the entry, and the Set
                            // merges equal items.
                            if (children.size()!=0)
                            {
                                if (!mapLevel88.containsKey(key))
                                    mapLevel88.put(key, new HashSet<Level88Item>());
                                children.process(new ASTCustomProcessor()
                                    {
                                        public void process(ASTElement elem)
                                        {
                                            final String text = elem.getAttribute("text");
                                            final Set<String> values = new HashSet<String>();

                                            // The child's definition is searched for its first
                                            // value or values element to collect the literal
                                            // values of that child entry.
                                            elem.asList().getParent(new String[0]).getFirstChild(
                                                new String[]{"value", "values"}).process(
                                                new ASTCustomProcessor()
                                                {
                                                    public void process(ASTElement elem)
                                                    {
                                                        // A value element contributes its first child text;
                                                        // a values element contributes the text of each
                                                        // following identifier, number or quoted string,
                                                        // decoded with internalDecode.
                                                        if (elem.testName(new String[]{"value"}))
                                                        {
                                                            values.add(elem.getFirstChildText());
                                                        }
                                                        else
                                                        {
                                                            elem.getNextElements(new String[]{
                                                                             "identifier", "number",
                                                                             "double-quoted-string",
                                                                             "single-quoted-string"
                                                                       })
                                                                .process(new ASTCustomProcessor()
                                                                {
                                                                public void process(
                                                                           ASTElement elem)
                                                                {
                                                                    values.add(StringUtilities.internalDecode(elem.getAttribute("text")));
                                                                }
        
                                                                });
                                                        }
                                                    }
                                                });

                                            Level88Item item = new Level88Item(text, values);
                                            mapLevel88.get(key).add(item);
                                        }

                                    });
                            }
                        }

                    }

                    // Returns true unless show-only-identifiers-in-logic is "true" in any case, in
                    // which case only identifiers under a condition qualify; e.g. with the
                    // parameter set, A in MOVE A TO B gives false, A in IF A = 1 gives true.
                    public boolean catalogueELement(ITaskSupport support, ASTElement elem)
                    {
                        return ((!support.getParameterValue("show-only-identifiers-in-logic")
                            .equalsIgnoreCase("true")) || (elem.hasAncestor(new String[]{"condition"})));
                    }

                });

            // The JSON holds every collected parent, including those never evaluated in the
            // procedure division.
            PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
            outJson.print(GsonHelper.toJsonFormatted(mapLevel88));
            support.flushAndClose(outJson);

            PrintWriter outHtmlLevel88 = support.getSupplementalPrintWriter("target-html-2");
            HtmlRoot htmlRoot = HtmlHelper.getRoot("Business Glossary Level 88 Analysis - " +
                                                   support.getFileName() + " - " +
                                                   new Date(),
                                                   outHtmlLevel88);
            HtmlBorderedTable htmlTable = htmlRoot.addTable(new String[]
                                                            { "Parent","Level 88 Name",
                                                              "Values" });
            // The HTML table only lists parents that also appear in mapFrequency, i.e. names used
            // in the procedure division while a glossary was loaded.
            for (String parent : mapFrequency.keySet())
            {
                if (mapLevel88.containsKey(parent))
                {
                    for (Level88Item child : mapLevel88.get(parent))
                    {
                        HtmlRow htmlRow = htmlTable.addRow();
                        htmlRow.addCell().addContent(parent);
                        htmlRow.addCell().addContent(child.getName());
                        htmlRow.addCell().addContent(child.getValues().toString());
                    }
                }

            }
            htmlRoot.print();
            support.flushAndClose(outHtmlLevel88);
        }
        else
        {
            //   
            // it will use the graph
            //
            Graph graph = support.getSource().loadAsGraph("variable",
                   support.getSupplementalFileInputStream("source-rdf"));
            variableGraph = graph;

            CoreLogger.showStatus("Isolation Basis", "Variable Graph");
            // With no graph loaded, nothing is evaluated, so the report has no rows and both
            // counts stay zero.
            if (graph != null)
            {
                VertexSet vertexList = graph.getVertexList(OntClass.VARIABLE);

                for (Vertex v : vertexList)
                {
                    String key = v.getBaseName();
                    // In graph mode every variable vertex is passed as conditional, so each
                    // glossary-evaluated variable gets a report row.
                    evaluateVariable(graph, bgm, mapFrequency, conditionalIdentifiers, ccTotal, v,
                                     key, true);
                }

                VertexSet vertexListBI = graph.getVertexList(OntClass.BUSINESSINFORMATION);
                for (Vertex v : vertexListBI)
                {
                    // A fresh visited set per business-information vertex means a variable
                    // reachable from two such vertices increments cc twice, while matches keeps
                    // its name once.
                    walkAndCountUses(v, cc, matches, new HashSet<Vertex>());

                }
                GraphFilter filter = new GraphFilterDefault();
                PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
                GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
                support.flushAndClose(outGraphml);
            }
        }
        HtmlRoot htmlRoot = HtmlHelper.getRoot("Business Glossary Frequency Analysis - " +
                                               support.getFileName() + " - " +
                                               new Date(),
                                               out);
        HtmlBorderedTable htmlTable = htmlRoot.addTable(new String[]
                                                        { "Variable Name", "Description",
                                                          "Direct/Indirect" });
        for (String key : mapFrequency.keySet())
        {

                // Direct means the glossary has an entry for the name, even if its description is
                // empty. Indirect means the graph walk reached the name from a
                // business-information vertex. Otherwise both cells are "-".
                if (conditionalIdentifiers.contains(key))
                {
                    HtmlRow htmlRow = htmlTable.addRow();
                    htmlRow.addCell().addContent(key);
                    BusinessGlossaryEntry bge = bgm.get(key);
                    if (bge!=null)
                    {
                        htmlRow.addCell().addContent(bge.getDescription());
                        htmlRow.addCell().addContent("Direct");
                    }
                    else if (matches.contains(key))
                    {
                        StringBuffer sb = new StringBuffer();
                        ContentContainer<Set<String>> sc = new ContentContainer<Set<String>>(new HashSet<String>());
                        // The name is in matches, so its vertex already exists in the loaded
                        // graph. The walk gathers business-information names reachable by USES
                        // edges and joins them with ", ", or writes "-" if none are found.
                        walkAndFindBusinessName(variableGraph.findOrCreateVertex(OntClass.VARIABLE, key),
                                                sc, new HashSet<Vertex>());
                        for (String name : sc.getValue())
                        {
                            if (sb.length() > 0)
                                sb.append(", ");
                            sb.append(name);
                        }
                        
                        String description = sb.toString();
                        
                        if (description.isEmpty())
                            htmlRow.addCell().addContent("-");
                        else 
                            htmlRow.addCell().addContent(description);
                        htmlRow.addCell().addContent("Indirect");
                    }
                    else
                    {
                        htmlRow.addCell().addContent("-");
                        htmlRow.addCell().addContent("-");
                    }
                }
            
        }

        htmlRoot.print();
        
        // The FrequencyAnalysis instance is obtained through getInstance and fed by each execute
        // call, so the summary table holds every file added so far. Each row links to
        // ../html/<name>.html.
        FrequencyAnalysis fa = FrequencyAnalysis.getInstance();
        fa.addEntry(support.getFileName(),cc.getCount(),ccTotal.getCount());

        HtmlRoot htmlRoot1 = HtmlHelper.getRoot("Business Glossary Frequency Analysis Summary - " +
                                                support.getFileName() + " - " +
                                                new Date(), outHtml);
        HtmlBorderedTable htmlTable1 = htmlRoot1.addTable(new String[]
                                                          { "Name", "Percent Business Defined/Total", "Business Defined Count", "Total Count" });
        for (String key : fa.getKeySet())
        {
            HtmlRow htmlRow = htmlTable1.addRow();
            htmlRow.addCell().addContent("<a href='../html/"+ key + ".html'>" + key + "</a>"); 
            FrequencyAnalysisItem frequency = fa.getFrequency(key);
            htmlRow.addCell().addContent(frequency.getPrecentage());
            htmlRow.addCell().addContent(frequency.getValue());
            htmlRow.addCell().addContent(frequency.getTotal());
        }
        htmlRoot1.print();
        
        
        // The main writer is closed only after both HTML roots have printed, since the first table
        // was written to it.
        support.flushAndClose(out);
        support.flushAndClose(outHtml);

        return new TaskStatus();
    }

    /**
     * Counts only names whose first character is A to Z: WS-TOTAL is counted, ws-total and 1ABC
     * are ignored. ccTotal rises whether or not a glossary exists, but mapFrequency and the
     * conditional set are only updated when one does. State is 1 only for an entry with a
     * non-empty description, which also adds a USES edge to a business-information vertex named by
     * that description, so variables sharing a description share that vertex.
     */
    public void evaluateVariable(Graph graph, BusinessGlossaryMap bgm,
                                 SortedMap<String, Integer> mapFrequency,
                                 HashSet<String> conditionalIdentifiers,
                                 ContentContainer<Integer> ccTotal, Vertex v, String key,
                                 boolean isConditional)
    {
        int state;
        if (key.matches("[A-Z].*"))
        {
            ccTotal.increment();

            if (bgm != null)
            {
                if (bgm.containsKey(key))
                {

                    String description = bgm.get(key).getDescription();
                    if ((description == null) || (description.isEmpty()))
                    {

                        state = 0;
                    }
                    else
                    {
                        Vertex vBI = graph.findOrCreateVertex(OntClass.BUSINESSINFORMATION,
                                                              description);
                        v.addEdge(OntProperty.USES, vBI);
                        state = 1;
                    }
                }
                else
                {
                    state = 0;
                }
                mapFrequency.put(key, state);


                if (isConditional)
                    conditionalIdentifiers.add(key);
            }
        }
        // else, do nothing as it was found to not match a variable pattern           
    }

    /**
     * Depth-first along USES edges; it stops at business-information vertices instead of walking
     * past them, and the visited set ends cycles.
     */
    private void walkAndFindBusinessName(Vertex v, ContentContainer<Set<String>> sc,
                                         HashSet<Vertex> visited)
    {
        if (!visited.contains(v))
        {
            visited.add(v);

            if (v.getType() == OntClass.BUSINESSINFORMATION)
            {
                sc.getValue().add(v.getBaseName());
            }
            else
            {
                for (Edge e : v.getEdges(OntProperty.USES))
                {
                    walkAndFindBusinessName(e.getTargetVertex(), sc, visited);
                }
            }
        }
    }

    /**
     * Depth-first along USED_BY edges from a business-information vertex, recording and counting
     * each VARIABLE vertex reached. It keeps walking through variables, and the visited set keeps
     * each vertex to one count per start.
     */
    private void walkAndCountUses(Vertex v, ContentContainer<Integer> cc, Set<String> matches,
                                  HashSet<Vertex> visited)
    {
        if (!visited.contains(v))
        {
            visited.add(v);

            if (v.getType() == OntClass.VARIABLE)
            {
                matches.add(v.getBaseName());
                cc.increment();
            }

            for (Edge e : v.getEdges(OntProperty.USED_BY))
            {
                walkAndCountUses(e.getTargetVertex(), cc, matches, visited);
            }
        }
    }


    public boolean isRunOnce()
    {
        return false;
    }

    public boolean isAlwaysExecute()
    {
        return false;
    }
}
