/*
 * Finds COBOL paragraphs that no path from the program entry reaches, detaches them from the
 * syntax tree and writes the pruned tree to the target. Labels become TRANSFERTARGET vertices
 * joined by NEXT_IN_SEQUENCE edges for the first paragraph, go-to and CICS label targets, performs
 * and perform-thru ranges, while fall-through between neighbours waits in a side map. A
 * depth-first walk from the entry vertex collects reachable names, and each other label is
 * removed. The remaining helpers share a map from variable name to sorted possible values, seeded
 * from data descriptions, grown by assignments and read by CICS and HTML reporting.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.code.CicsParameter;
import com.midadex.framework.code.CicsTransaction;
import com.midadex.framework.code.CicsTransactions;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlHelper;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.ssa.CobolHelper;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.BinaryTreeResolver;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class DeadCodeRemoval implements IFrameworkGraphene, CoreConstants, TransitionalConstants {

    /**
     * Turns a CICS parameter whose value has nested structure into one string; getParameterString
     * is its only user here, and the one instance serves every call.
     */
    final BinaryTreeResolver rpnResolver = new BinaryTreeResolver();

    /**
     * Steps run in a fixed order: every edge except fall-through is built first, then the walk,
     * then the sweep, because the sweep needs the complete reachable set and the walk needs the
     * edges already in place. The returned status is the freshly made TaskStatus.
     */
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        TaskSupportImpl support = new CobolSupport(source, target);
        TaskStatus result = new TaskStatus();
        ASTDocument ast = new ASTDocument(source.getStream());
        Graph graph = support.getGraphLocalCall();
        // Start vertex named after the source file; the first paragraph and any jump or perform
        // outside a label hang off it, so the walk begins here.
        Vertex vEntry = graph.findOrCreateVertex(OntClass.ENTITY, support.getFileName());
        ASTList labels = ast.getElementList().retain("procedure-division").getChildren("label");
        // A paragraph named by a perform returns to its caller at its end, so it does not fall
        // into the next paragraph.
        Set<String> performed = new HashSet<String>();
        // Plain perform targets are collected across the whole procedure division before any
        // fall-through is decided, so a paragraph performed only from later code is still
        // excluded.
        for (ASTElement perform : ast.getDescendantsOrSelf("procedure-division").getDescendantsOrSelf("executable-identifier").retainWithAttributes("original-type", "perform")) {
            performed.add(perform.getAttribute("text"));
        }
        // Fall-through edges are added by the walk, only from paragraphs it reaches.
        Map<String, String> fallThrough = new HashMap<String, String>();
        // Visits each label in order: the first one, having no label before it, is linked from the
        // entry vertex through getSource; each later one is only a candidate for fall-through from
        // the label before it.
        labels.process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                ASTElement prevLabel = elem.getPrevious("label");
                String labelName = elem.getAttribute("text");
                if (prevLabel == null) {
                    Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, labelName);
                    Vertex vSource = getSource(graph, vEntry, prevLabel);
                    vSource.addEdge(OntProperty.NEXT_IN_SEQUENCE, vTarget);
                } else {
                    // Only the last executable identifier of the previous paragraph is checked for
                    // exit; an exit earlier in that paragraph does not stop fall-through.
                    ASTElement method = prevLabel.getLastChild("executable-identifier");
                    // Fall-through into the next label is recorded only when this test passes. The
                    // previous paragraph must not end in an identifier named "exit" (compared
                    // ignoring case), it must not have a last child of type goto, goback,
                    // exec-cics-return or continue, and it must not be named by a perform.
                    if ((method == null || !method.testAttributeIgnoreCase("text", "exit"))
                    && (prevLabel.getLastChild("goto", "goback", "exec-cics-return", "continue") == null)
                    && !performed.contains(prevLabel.getAttribute("text"))) {
                        // Keyed by the previous label's text, so if two paragraphs share a name
                        // the later pair overwrites the earlier and one fall-through target is
                        // kept for that name.
                        fallThrough.put(prevLabel.getAttribute("text"), labelName);
                    }
                }
            }
        });
        // identify goto targets
        ast.getDescendantsOrSelf("procedure-division").getDescendantsOrSelf("goto", "cics-label").process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                // Only the first identifier or cics-identifier child is the jump target; a goto or
                // cics-label without one adds no edge.
                ASTElement target = elem.getFirstChild("identifier", "cics-identifier");
                if (target != null) {
                    ASTElement prevLabel = elem.getFirstAncestor("label");
                    Vertex vSource = getSource(graph, vEntry, prevLabel);
                    String targetName = target.getAttribute("text");
                    Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, targetName);
                    vSource.addEdge(OntProperty.NEXT_IN_SEQUENCE, vTarget);
                }
            }
        });
        // identify perform thru targets
        ast.getDescendantsOrSelf("procedure-division")
                .getDescendantsOrSelf("executable-identifier").retainWithAttributes("original-type", "perform-thru")
                .process(new ASTCustomProcessor() {
                    public void process(ASTElement elem) {
                        ASTElement prevLabel = elem.getFirstAncestor("label");
                        // The first identifier under the perform-thru is the end of the range,
                        // while the element's own text attribute names the start.
                        ASTElement endTarget = elem.getFirstDescendant("identifier");
                        // A perform-thru with no end identifier is skipped.
                        // As a result, its range is never marked reachable from here.
                        if (endTarget == null) {
                            return;
                        }
                        Vertex vSource = getSource(graph, vEntry, prevLabel);
                        String targetName = elem.getAttribute("text");
                        // Walks labels forward from the one carrying the start name, chaining each
                        // to the next: for a range A thru C over labels A, B, C the edges are
                        // caller to A, A to B, B to C.
                        for (ASTElement label : labels.retainWithAttributes("text", targetName).getNextOrSelf("label")) {
                            String targetName2 = label.getAttribute("text");
                            Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, targetName2);
                            vSource.addEdge(OntProperty.NEXT_IN_SEQUENCE, vTarget);
                            // Stops right after linking the end label; if the end name is never
                            // met, the chain runs on through the following labels.
                            if (label.testAttribute("text", endTarget.getAttribute("text"))) {
                                return;
                            }
                            vSource = vTarget;
                        }
                    }
                });
        // identify perform targets
        ast.getDescendantsOrSelf("procedure-division").getDescendantsOrSelf("executable-identifier").retainWithAttributes("original-type",
                "perform").process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                ASTElement prevLabel = elem.getFirstAncestor("label");
                // Only the performed paragraph is linked; the code after it is reached through
                // other edges or fall-through, which is why performed paragraphs are kept out of
                // the fall-through map.
                Vertex vSource = getSource(graph, vEntry, prevLabel);
                String targetName = elem.getAttribute("text");
                Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, targetName);
                vSource.addEdge(OntProperty.NEXT_IN_SEQUENCE, vTarget);
            }
        });

        // Filled by walkAndCapture with the base name of each vertex it visits, the entry
        // included; label names missing from it are dead.
        Set<String> activeLabels = new HashSet<String>();
        walkAndCapture(graph, fallThrough, vEntry, activeLabels);
        labels.process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                String labelName = elem.getAttribute("text");
                if (!activeLabels.contains(labelName)) {
                    // Detaching the label removes the whole paragraph from the tree that is later
                    // written to the target stream.
                    elem.detachFromParent();
                    CoreLogger.info("Dead Code Found : " + labelName);
                    // findVertex, not findOrCreate, so no vertex is made just to be deactivated; a
                    // dead label that neither jumps nor is jumped to has no vertex.
                    Vertex vertex = graph.findVertex(OntClass.TRANSFERTARGET, labelName);
                    if (vertex != null) {
                        vertex.deactivate();
                    }
                }
            }
        });

        // Graph output shows base names without edge labels; the filter goes on the same
        // parameters object that saves RDF and GraphML under target-rdf-1 and target-graphml-1.
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
        support.getGraphLocalCallsParameters()
                .saveRdf("target-rdf-1")
                .saveGraphml("target-graphml-1")
                .setGraphFilter(filter);
        target.setStream(ast.toInputStream());
        return result;
    }

    /**
     * Depth-first reachability over NEXT_IN_SEQUENCE edges, keyed by base name: a name already in
     * activeLabels stops the descent, which ends cycles and skips shared targets. The pending
     * fall-through edge is added before the edges are read, so the next paragraph is visited in
     * the same loop. Example: entry to A, fallThrough A to B, A performs C; visiting A adds A to
     * B, then B and C are visited.
     */
    private void walkAndCapture(Graph graph, Map<String, String> fallThrough, Vertex vertex, Set<String> activeLabels) {
        String baseName = vertex.getBaseName();
        if (!activeLabels.contains(baseName)) {
            activeLabels.add(baseName);
            if (fallThrough.containsKey(baseName)) {
                vertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, graph.findOrCreateVertex(OntClass.TRANSFERTARGET, fallThrough.get(baseName)));
            }
            for (Edge edge : vertex.getEdges(OntProperty.NEXT_IN_SEQUENCE)) {
                walkAndCapture(graph, fallThrough, edge.getTargetVertex(), activeLabels);
            }
        }
    }

    /**
     * Maps the paragraph enclosing a statement to its vertex, or to the entry vertex when there is
     * none; each edge-building pass in execute takes its source from here.
     */
    private Vertex getSource(Graph graph, Vertex vEntry, ASTElement prevLabel) {
        Vertex vSource;
        if (prevLabel == null) {
            vSource = vEntry;
        } else {
            vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, prevLabel.getAttribute("text"));
        }
        return vSource;
    }

    /**
     * Writes one HTML row per map key, in the map's key order, with level, data type and field
     * length from the matching VARIABLE vertex, or dashes when none matches, and a nested
     * one-column table of the sorted values. The transactions then go to the separate out writer
     * as formatted JSON.
     */
    private void reportPossibleValues(String nameFile, Graph graphLocal, PrintWriter out,
            Map<String, SortedSet<String>> mapPossibleValues, CicsTransactions cicsTrasactions, PrintWriter outPossibleValuesHtml) {
        HtmlHelper.openHtml1("Possible Values in " + nameFile, outPossibleValuesHtml);
        List<String> names = new ArrayList<String>();
        names.add("Name");
        names.add("Level");
        names.add("Type");
        names.add("Length");
        names.add("Values");
        HtmlHelper.openTable(names, outPossibleValuesHtml);
        for (String variableName : mapPossibleValues.keySet()) {
            outPossibleValuesHtml.println("<tr>");
            outPossibleValuesHtml.println("<td>" + variableName + "</td>");
            // The lookup upper-cases the name while the row shows it as stored, so ws-code and
            // WS-CODE both resolve to vertex WS-CODE.
            Vertex vertex = graphLocal.findVertex(OntClass.VARIABLE, variableName.toUpperCase());
            if (vertex != null) {
                outPossibleValuesHtml.println("<td>" + GraphmlHelper.getProperty(vertex, VertexProperty.LEVEL) + "</td>");
                outPossibleValuesHtml.println("<td>" + CobolHelper.getDataType(vertex) + "</td>");
                outPossibleValuesHtml.println("<td>" + GraphmlHelper.getProperty(vertex, VertexProperty.FIELD_LENGTH) + "</td>");
            } else {
                outPossibleValuesHtml.println("<td>-</td>");
                outPossibleValuesHtml.println("<td>-</td>");
                outPossibleValuesHtml.println("<td>-</td>");
            }
            outPossibleValuesHtml.println("<td><table>");
            for (String value : mapPossibleValues.get(variableName)) {
                outPossibleValuesHtml.println("<tr><td>" + value + "</td></tr>");
            }
            outPossibleValuesHtml.println("</table></td>");
            outPossibleValuesHtml.println("</tr>");
        }
        HtmlHelper.closeTable(outPossibleValuesHtml);
        HtmlHelper.closeHtml(outPossibleValuesHtml);
        out.println(GsonHelper.toJsonFormatted(cicsTrasactions));
    }

    /**
     * Copies UI field links into the SSA graph only for fields matching a variable already there:
     * a HOLDS target CUST.NAME is looked up as variable CUST-NAME, and on a match the SSA graph
     * gets the UI vertex, a FIELD keeping the dotted name, FIELD USES VARIABLE and UI HOLDS FIELD.
     */
    private void mapToUI(Graph graphSSA, Graph graph) {
        for (Vertex vUI : graph.getVertexList(OntClass.UI)) {
            for (Edge edge : vUI.getEdges(OntProperty.HOLDS)) {
                String name = edge.getTargetBaseName();
                String var = name.replace(".", "-");
                Vertex vVar = graphSSA.findVertex(OntClass.VARIABLE, var);
                if (vVar != null) {
                    Vertex vUILocal = graphSSA.findOrCreateVertex(OntClass.UI, vUI.getBaseName());
                    Vertex vField = graphSSA.findOrCreateVertex(OntClass.FIELD, name);
                    vField.addEdge(OntProperty.USES, vVar);
                    vUILocal.addEdge(OntProperty.HOLDS, vField);
                }
            }
        }
    }

    /**
     * Builds one CicsTransactions record for the file with a separate document scan per listed
     * CICS element type; updatePossibelValues runs once, after every type is captured.
     */
    private CicsTransactions processCICS(IAdapterInput source, ASTDocument doc, Map<String, SortedSet<String>> mapPossibleValues) {
        CicsTransactions cicsTrasactions = new CicsTransactions(source.getFileName());
        captureTransactions(doc, mapPossibleValues, "exec-cics-asktime", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-assign", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-deleteq-ts", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-deleteq", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-dump-transaction", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-endbr", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-formattime", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-handle-abend", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-handle-condition", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-link", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-read", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-readnext", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-readprev", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-readq-ts", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-readq", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-receive", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-retrieve", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-return", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-rewrite", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-send-text", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-send", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-start", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-startbr", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-syncpoint", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-unlock", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-writeq", cicsTrasactions);
        captureTransactions(doc, mapPossibleValues, "exec-cics-writeq-ts", cicsTrasactions);
        cicsTrasactions.updatePossibelValues();
        return cicsTrasactions;
    }

    /**
     * Creates a transaction per element of the given type, keyed by its id attribute, and a
     * parameter per child named after that child's element name. The code reference is the
     * resolved value string, and the possible values are the map entry for that string, or null
     * when there is none and no guess is made.
     */
    private void captureTransactions(ASTDocument doc, Map<String, SortedSet<String>> mapPossibleValues, String cicsType, CicsTransactions cicsTrasactions) {
        for (ASTElement cics : doc.getDescendantsOrSelf(cicsType)) {
            CicsTransaction cicsTransaction = new CicsTransaction(cicsType, cics.getAttribute("id"));
            cicsTrasactions.addTransaction(cicsType, cicsTransaction);
            for (ASTElement parameter : cics.getChildren()) {
                String parameterName = parameter.getName();
                CicsParameter cicsParameter = cicsTransaction.addParameter(parameterName);
                String parameterValue = getParameterString(parameter);
                cicsParameter.setCodeReference(parameterValue);
                // This is the map's own set, so a guessed program name added below also joins that
                // variable's entry.
                SortedSet<String> possibleValues = mapPossibleValues.get(parameterValue);
                if (parameterName.equalsIgnoreCase("program") && cicsType.equalsIgnoreCase("exec-cics-link")) {
                    ASTElement label = cics.getFirstAncestorOrSelf("label");
                    if (label != null) {
                        // Upper-casing makes the patterns case-blind. Checks stop at the first
                        // hit, so LINK-TO- wins over -LINK-: 2000-LINK-TO-CUSTINQ gives CUSTINQ
                        // rather than TO.
                        String name = label.getAttribute("text").toUpperCase();
                        // guess the linked program from the name of the enclosing label
                        if (name.contains("LINK-TO-")) {
                            String value = StringUtilities.substringAfterLast(name, "LINK-TO-");
                            possibleValues = addToPossibleValue(possibleValues, value);
                        } else if (name.contains("CALL")) {
                            String value = StringUtilities.substringAfterLast(name, "CALL");
                            possibleValues = addToPossibleValue(possibleValues, value);
                        } else if (name.contains("-LINK-")) {
                            String value = StringUtilities.substringAfterLast(name, "-LINK-");
                            possibleValues = addToPossibleValue(possibleValues, value);
                        }
                    }
                }
                cicsParameter.setPossibleValues(possibleValues);
            }
        }
    }

    /**
     * Cuts a guessed name at the first underscore, then at the first hyphen, and adds what
     * remains, creating a TreeSet only when something is added; an empty remainder returns the
     * given set, possibly null, unchanged. CUSTINQ_01 becomes CUSTINQ.
     */
    private SortedSet<String> addToPossibleValue(SortedSet<String> possibleValues0, String value0) {
        String value = value0;
        SortedSet<String> possibleValues = possibleValues0;
        if (value.contains("_")) {
            value = StringUtilities.substringBefore(value, "_");
        }
        if (value.contains("-")) {
            value = StringUtilities.substringBefore(value, "-");
        }
        if (!value.isEmpty()) {
            if (possibleValues == null) {
                possibleValues = new TreeSet<String>();
            }
            possibleValues.add(value);
        }
        return possibleValues;
    }

    /**
     * A parameter with no child yields the HTML-escaped <<used>> marker, a child with its own
     * children is resolved by rpnResolver, and a leaf child gives its text; this string is also
     * the key into the possible-values map.
     */
    private String getParameterString(ASTElement parameter) {
        ASTElement elem = parameter.getFirstChild();
        if (elem == null) {
            return "&lt;&lt;used&gt;&gt;";
        }
        if (elem.hasChild()) {
            return rpnResolver.resolve(elem);
        }
        return elem.getAttribute("text");
    }

    /**
     * Repeats assignment propagation until a pass leaves the total number of stored values
     * unchanged. Passes follow document order: with Z = Y placed before Y = X and X holding A,
     * pass one gives Y A, pass two gives Z A, and pass three changes nothing and ends the loop.
     * Sets only grow and each new value comes from an existing set or a literal, so the total
     * cannot rise for ever. Start and end totals are logged each pass.
     */
    private void recursivalyCaptureContentTransfers(ASTDocument doc, Map<String, SortedSet<String>> mapPossibleValues, PrintWriter outDynamicAssignmentSize) {
        int sizeLast = 0;
        int sizeEnd = 0;
        do {
            sizeLast = getSize(mapPossibleValues);
            outDynamicAssignmentSize.println("Stqrt Size : " + sizeLast);
            captureTransfers(doc, mapPossibleValues);
            sizeEnd = getSize(mapPossibleValues);
            outDynamicAssignmentSize.println("End Size : " + sizeEnd);
        } while (sizeLast != sizeEnd);
    }

    /**
     * Links variables through assignments, then ties SQL select columns to table fields: item
     * CUST_NAME gives variable CUST-NAME in the SSA graph and compound type CUST in the program
     * graph, and when that graph already has field CUST.NAME, CUST holds it and the SSA graph gets
     * its own copy, with every property, used by the variable.
     */
    private void recursivalyCaptureTransfers(ASTDocument doc, PrintWriter outDynamicAssignmentSize, Graph graphSSA, Graph graph) {
        captureTransfers(doc, graphSSA);
        // sqls
        for (ASTElement elem : doc.getDescendantsOrSelf("exec-sql")) {
            ASTElement list = elem.getFirstDescendant("sql-select-list");
            if (list != null) {
                for (ASTElement item : list.getChildren("item")) {
                    ASTElement var = item.getFirstChild();
                    if (var != null) {
                        String origName = var.getAttribute("text");
                        // Every underscore becomes a hyphen, while the table name is cut at the
                        // first underscore only: A_B_C gives variable A-B-C and table A.
                        String name = origName.replaceAll("_", "-");
                        String tableName;
                        if (origName.contains("_")) {
                            tableName = StringUtilities.substringBefore(origName, "_");
                        } else {
                            tableName = origName;
                        }
                        String varName = StringUtilities.substringAfter(origName, "_");
                        Vertex vVar = graphSSA.findOrCreateVertex(OntClass.VARIABLE, name);
                        Vertex vTable = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, tableName);
                        String combinedName = tableName + "." + varName;
                        // findVertex, so no field is invented for an unknown column; the variable
                        // and table vertices above are created either way.
                        Vertex vFieldMaster = graph.findVertex(OntClass.FIELD, combinedName);
                        if (vFieldMaster != null) {
                            vTable.addEdge(OntProperty.HOLDS, vFieldMaster);
                            Vertex vField = graphSSA.findOrCreateVertex(OntClass.FIELD, combinedName);
                            vVar.addEdge(OntProperty.USES, vField);
                            for (VertexProperty vp : vFieldMaster.getProperties()) {
                                vField.setProperty(vp, vFieldMaster.getProperty(vp));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds USES edges for each lhs with an identifier child, reading identifiers from the rhs
     * under the same parent. Each identifier becomes the source for the next, so X with right side
     * A and B yields X USES A and A USES B.
     */
    private void captureTransfers(ASTDocument doc, Graph graph) {
        for (ASTElement lhs : doc.getDescendantsOrSelf("lhs")) {
            Vertex vLhs = null;
            Vertex vRhs = null;
            ASTElement lhsVar = lhs.getFirstChild("identifier");
            if (lhsVar != null) {
                String lhsName = lhsVar.getAttribute("text");
                vLhs = graph.findOrCreateVertex(OntClass.VARIABLE, lhsName);
                ASTElement rhs = lhs.getParent().getFirstChild("rhs");
                for (ASTElement rhsVar : rhs.getDescendantsOrSelf("identifier")) {
                    String rhsName = rhsVar.getAttribute("text");
                    vRhs = graph.findOrCreateVertex(OntClass.VARIABLE, rhsName);
                    vLhs.addEdge(OntProperty.USES, vRhs);
                    vLhs = graph.findOrCreateVertex(OntClass.VARIABLE, rhsName);
                }
            }
        }

    }

    /**
     * Gives an assignment target the values of its right side: all values known for a leading
     * identifier, or else a leading single-quoted literal. The target is the first identifier
     * under the sibling lhs, and its set is created on demand.
     */
    private void captureTransfers(ASTDocument doc, Map<String, SortedSet<String>> mapPossibleValues) {
        for (ASTElement rhs : doc.getDescendantsOrSelf("rhs")) {
            ASTElement rhsVar = rhs.getFirstChild("identifier");
            if (rhsVar != null) {
                String rhsName = rhsVar.getAttribute("text");
                // An identifier with no entry yet contributes nothing in this pass; a later pass
                // may find it filled.
                if (mapPossibleValues.containsKey(rhsName)) {
                    ASTElement lhs = rhs.getParent().getFirstChild("lhs");
                    ASTElement lhsVar = lhs.getFirstChild("identifier");
                    if (lhsVar != null) {
                        String lhsName = lhsVar.getAttribute("text");
                        Set<String> set = getPossibleSet(mapPossibleValues, lhsName);
                        set.addAll(mapPossibleValues.get(rhsName));
                    }
                }
            } else {
                ASTElement string = rhs.getFirstChild("single-quoted-string");
                if (string != null) {
                    // Every apostrophe is removed, not only the outer ones, so 'ABC' is stored as
                    // ABC and 'IT''S' as ITS.
                    String value = string.getAttribute("text").replace("'", "");
                    ASTElement lhs = rhs.getParent().getFirstChild("lhs");
                    ASTElement lhsVar = lhs.getFirstChild("identifier");
                    if (lhsVar != null) {
                        String lhsName = lhsVar.getAttribute("text");
                        Set<String> set = getPossibleSet(mapPossibleValues, lhsName);
                        set.add(value);
                    }
                }
            }
        }
    }

    /**
     * Sum of all set sizes, the progress measure of the propagation loop; getPossibleSet never
     * stores a null set.
     */
    private int getSize(Map<String, SortedSet<String>> mapPossibleValues) {
        int size = 0;
        for (String name : mapPossibleValues.keySet()) {
            size += mapPossibleValues.get(name).size();
        }
        return size;
    }

    /**
     * Seeds the map with each string found under a data-description-entry, filed under that
     * entry's first identifier; a string outside any entry, or an entry without an identifier,
     * adds nothing.
     */
    private Map<String, SortedSet<String>> captureInitialMap(ASTDocument doc) {
        Map<String, SortedSet<String>> mapPossibleValues = new HashMap<String, SortedSet<String>>();
        for (ASTElement elem : doc.getDescendantsOrSelf("string")) {
            ASTElement dde = elem.getFirstAncestor("data-description-entry");
            if (dde != null) {
                ASTElement identifier = dde.getFirstChild("identifier");
                if (identifier != null) {
                    String name = identifier.getAttribute("text");
                    Set<String> set = getPossibleSet(mapPossibleValues, name);
                    set.add(elem.getAttribute("text"));
                }
            }
        }
        return mapPossibleValues;
    }

    /**
     * The new TreeSet is stored before it is returned, so callers add straight into the map's
     * entry, kept sorted and free of duplicates.
     */
    private SortedSet<String> getPossibleSet(Map<String, SortedSet<String>> mapPossibleValues, String name) {
        SortedSet<String> set = mapPossibleValues.get(name);
        if (set == null) {
            set = new TreeSet<String>();
            mapPossibleValues.put(name, set);
        }
        return set;
    }

}
