/*
 * Expands COPY statements in a program's XML token stream by splicing in each referenced
 * copybook's token file, and records the links between module and copybook in a graph. The
 * streaming path also expands EXEC SQL and EXEC CICS INCLUDE. execute resets the local includes
 * graph and creates the module vertex. It then runs either a streaming SAX merge or a tree-based
 * AST merge, and folds the local graph into the main graph. Each path adds an IMPORTS edge per
 * copybook name, and a USES edge when a copybook is known to be missing or can't be read. GraphML
 * and RDF exports follow when further processing was flagged, then the missing-copybook report.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.SaxTokenBase;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.ProcessingStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.loader.FileProcessingStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Inherits from SaxTokenBase the indentation and element-writing helpers used by both SAX
 * handlers, and the closeRootElement call made on every end tag.
 */
public class MergeTokensImpl extends SaxTokenBase implements CobolConstants, IStandaloneTask {

   /**
    * Shared processing status; domMerge consults it so that copybooks already flagged MISSING for
    * the MODULEFRAGMENT class are removed without being opened.
    */
   private final FileProcessingStatus fps = FileProcessingStatus.getInstance();

/*
 * Using the token stream for this program as the primary input
 * replace all copy statements with their referenced copybook content.
 */

    @Override
    public TaskStatus execute(ITaskSupport support) throws ParserConfigurationException, SAXException, IOException,
            ClassNotFoundException {
        TaskStatus result = new TaskStatus();

        Graph graphLocal = support.getGraphLocalIncludes();
        // Reset before this program's vertices are added, because everything in the local graph is
        // imported into the main graph further down.
        graphLocal.reset();

        // The module vertex key is the file name upper-cased, e.g. prog1.cbl becomes PROG1.CBL;
        // both merge paths attach their copybook edges to it.
        Vertex vModule = graphLocal.findOrCreateVertex(OntClass.MODULE, support.getFileName().toUpperCase());

        Graph graphGlobal = support.getGraphMain();

        // Any value other than true, ignoring case, selects the AST merge.
        if (support.getParameterValue("use-sax-processing").equalsIgnoreCase("true")) {
            saxMerge(support, graphLocal, vModule);
        } else {
            domMerge(support, graphLocal, vModule);
        }

        // Imported after merging so that the main graph gains this program's copybook edges, which
        // the report below reads.
        graphGlobal.importGraph(graphLocal);

        // Of the two merge paths only saxMerge sets this flag, when it writes copybook tokens or
        // parses a copybook.
        if (support.isFurtherProcessingRequired()) {
            // The pass number keeps output names distinct per pass, e.g. prog1.cbl-pass-2.
            String name = support.getFileName() + "-pass-" + support.getParameterValue("pass-number");

            PrintWriter outGraphmlLocal = support.getNamedSupplementalPrintWriter("target-graphml-1", name);
            PrintWriter outRdflLocal = support.getNamedSupplementalPrintWriter("target-rdf-1", name);
            PrintWriter outGraphmlGlobal = support.getNamedSupplementalPrintWriter("target-graphml-2", name);
            PrintWriter outRdfGlobal = support.getNamedSupplementalPrintWriter("target-rdf-2", name);

            GraphFilter filter = new GraphFilterDefault();
            filter.setViewMode(ViewMode.BASE_NAME);

            GraphmlUtils.buildGraphmlForwardFromGraph(graphLocal, outGraphmlLocal, filter);
            GraphmlUtils.buildGraphmlForwardFromGraph(graphGlobal, outGraphmlGlobal, filter);

            graphLocal.toRDF(outRdflLocal);
            graphGlobal.toRDF(outRdfGlobal);

            support.flushAndClose(outGraphmlGlobal);
            support.flushAndClose(outGraphmlLocal);
            support.flushAndClose(outRdfGlobal);
            support.flushAndClose(outRdflLocal);
        }

        PrintWriter outHtml = support.getSupplementalPrintWriter("target-html");
        PrintWriter outTxt = support.getSupplementalPrintWriter("target-text");
        // The report reads the main graph rather than the local one, so it can list copybook
        // vertices coming from other programs already imported into it.
        buildMissingCopybookHtmlReport(graphGlobal, outHtml, outTxt);
        support.flushAndClose(outHtml);
        support.flushAndClose(outTxt);

        return result;
    }

    /**
     * Lists each MODULEFRAGMENT vertex that has USED_BY edges, with the targets of those edges in
     * a nested table, and writes the same names one per line to the text writer.
     */
    private void buildMissingCopybookHtmlReport(Graph graph, PrintWriter out, PrintWriter outTxt) {
        HtmlRoot htmlRoot = HtmlHelper.getRoot("Missing Copybook Summary Report - " + new Date(), out);
        HtmlBorderedTable htmlTable = htmlRoot.addTable(new String[] { "Copybook Name", "References" });

        for (Vertex v : graph.getVertexList(OntClass.MODULEFRAGMENT)) {
            Edge[] edges = v.getEdges(OntProperty.USED_BY);
            if (edges.length != 0) {
                String missingCopybookName = v.getBaseName();
                // Names made of letters, two underscores and digits (e.g. ABC__12) and names
                // containing a hyphen (e.g. CUST-REC) are left out of both outputs, while CUSTREC
                // would be listed.
                if (!(missingCopybookName.matches("[a-zA-Z]+__[0-9]+") || missingCopybookName.contains("-"))) {
                    HtmlRow row = htmlTable.addRow();
                    row.addCell().addContent(missingCopybookName);
                    outTxt.println(missingCopybookName);
                    HtmlTable subTable = row.addCell().addTable();
                    for (Edge e : edges) {
                        subTable.addRow().addCell().addContent(e.getTargetBaseName());
                    }
                }
            }
        }
        htmlRoot.print();
    }

    /**
     * Streams the program's tokens to the output writer and swaps each COPY name, and each EXEC
     * SQL or CICS INCLUDE name, for the copybook's top-level tokens. handlerCopybook parses the
     * copybook in the middle of the main parse.
     */
    private void saxMerge(final ITaskSupport support, Graph graphLocal, final Vertex vModule) throws IOException {
        final PrintWriter out = support.getPrintWriter();

        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Token streams need no external entities
        try {
            // If the factory rejects either feature, the exception is only logged and parsing goes
            // ahead with the factory's defaults.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            CoreLogger.captureException(e);
        }

        DefaultHandler handlerCopybook = new DefaultHandler() {

            // Nesting depth inside the current copybook document; balanced start and end tags
            // bring it back to 0 before the next copybook is parsed.
            final ContentContainer<Integer> depth = new ContentContainer<Integer>(0);

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes)
                    throws SAXException {

                // Depth 1 means a direct child of the copybook's root, so neither the root nor
                // deeper descendants are written and only the flat token list is spliced in.
                if (depth.getCount() == 1) {
                    writeElement(out, qName, attributes);
                    support.setFurtherProcessingRequired();
                }
                depth.increment();
            }

            public void writeElement(PrintWriter out, String qName, Attributes attributes) {
                StringBuffer sb = new StringBuffer();
                // Indentation follows this handler's own depth, not the depth of the main
                // document.
                addIndentation(sb, depth);
                openElement(qName, sb);
                addAttribute(attributes, sb);
                sb.append(" ");
                closeElement(sb, depth);

                out.println(sb.toString());
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                depth.decrement();
            }
        };

        DefaultHandler handlerMain = new DefaultHandler() {

            final ContentContainer<Integer> depth = new ContentContainer<Integer>(0);
            // True from a copy token, or from a completed INCLUDE sequence, until the end tag of
            // the next identifier, whose text names the copybook.
            boolean copyOpen = false;
            // Tokens matched so far of exec, then sql or cics, then include; whitespace tokens
            // between them leave it alone and any other token empties it.
            final List<String> execSqlInclude = new ArrayList<String>();

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes)
                    throws SAXException {

                // For EXEC SQL INCLUDE X, exec gives [exec], the blank is ignored and sql gives
                // [exec, sql]. include then gives size 3 and is written as a processed element,
                // after which the block below sets copyOpen and empties the list.
                if (qName.equals("exec") && execSqlInclude.isEmpty()) {
                    execSqlInclude.add(qName);
                } else if (qName.equals("blank-character") || qName.equals("eol") || qName.equals("lf") || qName.equals("tab")) {
                    // whitespace tokens leave the EXEC SQL/CICS INCLUDE sequence unchanged
                } else if ((qName.equals("sql") || qName.equals("cics")) && execSqlInclude.size() == 1) {
                    execSqlInclude.add(qName);
                } else if (qName.equals("include") && execSqlInclude.size() == 2) {
                    execSqlInclude.add(qName);
                    // The include token is written under the name processed with its own
                    // attributes; it is not written a second time below, because size 3 takes the
                    // first branch there.
                    writeToken(out, "processed", attributes);
                } else {
                    execSqlInclude.clear();
                }

                // The copy token itself is never written; only the tokens around it and the
                // expanded copybook reach the output.
                if (qName.equals("copy") || (execSqlInclude.size() == 3)) {
                    copyOpen = true;
                    execSqlInclude.clear();
                } else if (copyOpen && qName.equals("identifier")) {
                    String copybookName = attributes.getValue("text");

                    // The IMPORTS edge is added before the copybook is opened, so a copybook that
                    // fails to open ends up with both IMPORTS and USES edges.
                    Vertex vertex = graphLocal.findOrCreateVertex(OntClass.MODULEFRAGMENT, copybookName);
                    vModule.addEdge(OntProperty.IMPORTS, vertex);

                    try {
                        InputStream isCopybook = support.getNamedSupplementalSource("include-token-dir", copybookName);

                        // A separate parser is created because the main parser is still in the
                        // middle of its document; handlerCopybook writes to the same writer, so
                        // copybook tokens land where the name stood.
                        SAXParser sp = spf.newSAXParser();
                        sp.parse(isCopybook, handlerCopybook);

                        support.setFurtherProcessingRequired();

                    } catch (Exception e) {
                        CoreLogger.showError("MergeTokensImpl/Unable to open copybook : " + copybookName + ", ",
                                e.getMessage());
                        // Any failure, including an unavailable source, adds a USES edge and marks
                        // the vertex missing, and the main parse carries on with the next token.
                        vModule.addEdge(OntProperty.USES, vertex);
                        vertex.setProperty(VertexProperty.STATE, "missing");
                    }
                } else {
                    writeToken(out, qName, attributes);
                }
                // Depth is raised for every start tag, whether written or not, so that it stays
                // balanced with endElement.
                depth.increment();
            }

            public void writeToken(PrintWriter out, String qName, Attributes attributes) {
                StringBuffer sb = new StringBuffer();
                addIndentation(sb, depth);
                openElement(qName, sb);
                addAttribute(attributes, sb);
                sb.append(" ");
                closeElement(sb, depth);

                out.println(sb.toString());
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                depth.decrement();

                // Closing the name identifier ends the COPY; a COPY followed by some other token
                // keeps copyOpen set until an identifier arrives.
                if (copyOpen && qName.equals("identifier")) {
                    copyOpen = false;
                }

                // Every end tag, including those of the suppressed copy and identifier tokens, is
                // passed on with the already decremented depth.
                closeRootElement(out, qName, depth);
            }
        };

        // Parse errors are only logged; the writer is still flushed and closed, so the output may
        // hold a partial stream.
        try {
            SAXParser sp = spf.newSAXParser();
            sp.parse(support.getSource().getStream(), handlerMain);

        } catch (Exception e) {
            CoreLogger.captureException(e);
        }

        support.flushAndClose(out);
    }

    /**
     * Loads the whole token document as an AST, replaces each copy element and its name with the
     * copybook's elements, and saves the result to the task target; with a null graph the document
     * is saved unchanged.
     */
    public void domMerge(ITaskSupport support, Graph graph, final Vertex vModule) throws IOException {
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();

        if (graph != null) {
            // The copy list is collected again after each round, so copy elements brought in by an
            // inserted copybook are expanded in the next round; the loop ends when a round finds
            // none.
            for (ASTList copies = initialList.retain("copy"); !copies.isEmpty(); copies = initialList.retain("copy")) {
                for (ASTElement elem : copies) {
                    // Renamed at once so that retain("copy") can't pick this element again, even
                    // when it stays in place because no name follows it.
                    elem.renameElement("missing-copybook");
                    ASTElement elemIdentifier = elem.getNext();
                    // Skips following siblings whose text is blank, such as whitespace tokens, to
                    // reach the name.
                    while (elemIdentifier != null && elemIdentifier.getAttribute("text").trim().length() == 0) {
                        elemIdentifier = elemIdentifier.getNext();
                    }
                    if (elemIdentifier != null) {
                        String copybookName = getCopybookName(elemIdentifier);
                        CoreLogger.showStatus("Processing Copybook", copybookName);

                        Vertex vertex = graph.findOrCreateVertex(OntClass.MODULEFRAGMENT, copybookName);

                        // A copybook already flagged missing is not opened again; the copy and its
                        // name are simply removed.
                        if (fps.testProperty(OntClass.MODULEFRAGMENT, copybookName, ProcessingStatus.MISSING)) {
                            CoreLogger.showStatus("Skipping Missing Copybook", copybookName);
                            CoreLogger.showStatus("Removing Copybook Entry", copybookName);
                            elem.detachFromParent();
                            elemIdentifier.detachFromParent();

                            vModule.addEdge(OntProperty.USES, vertex);

                        } else {
                            vModule.addEdge(OntProperty.IMPORTS, vertex);

                            try {
                                InputStream isCopybook = support.getNamedSupplementalSource("include-token-dir",
                                        copybookName);

                                ASTList initialListCopybook = getInitialList(isCopybook);

                                int size = initialListCopybook.size();

                                if (size == 0) {
                                    CoreLogger.info("Empty document found : " + copybookName);
                                } else {
                                    CoreLogger.showStatus("Copybook Element Count", size);

                                    // A newline token goes first so that the copybook's tokens
                                    // start on a line of their own.
                                    ASTElement eol = elem.createElement("eol");
                                    eol.setAttribute("text", "\n");
                                    eol.insertBefore(elem);

                                    // Each insert goes directly before the copy element, so the
                                    // copybook's elements keep their order; result elements are
                                    // left out.
                                    for (ASTElement elemInsert : initialListCopybook) {
                                        if (!elemInsert.testName("result")) {
                                            ASTElement im = elem.importElement(elemInsert, true);
                                            im.insertBefore(elem);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                CoreLogger.showError("MergeTokensImpl/Unable to open copybook : " + copybookName
                                        + ", ", e.getMessage());
                                vModule.addEdge(OntProperty.USES, vertex);
                                vertex.setProperty(VertexProperty.STATE, "missing");
                            } finally {
                                // Removed whether or not the copybook could be read, so the
                                // spliced content, or nothing, takes the place of COPY and its
                                // name.
                                elem.detachFromParent();
                                elemIdentifier.detachFromParent();
                            }
                        }
                    } else {
                        CoreLogger.showError("Invalid Structure : ", elem);
                    }
                }
            }
        }
        support.getTarget().save(ast);
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }

    /**
     * For example, a text of 'CUSTREC' becomes CUSTREC: internalDecode runs first, then single
     * quotes are stripped, then double quotes.
     */
    public String getCopybookName(ASTElement elemIdentifier) {
        return StringUtilities.removeDoubleQuotes(StringUtilities.removeSingleQuotes(
                StringUtilities.internalDecode(elemIdentifier.getAttribute("text"))));
    }

    public ASTList getInitialList(InputStream isCopybook) {
        ASTDocument astCopybook = new ASTDocument(isCopybook);
        return astCopybook.getElementList();
    }

}
