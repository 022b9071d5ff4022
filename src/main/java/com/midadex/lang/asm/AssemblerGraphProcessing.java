/*
 * Builds control-flow graphs for an assembler program in two stages. buildInitialGraph walks the
 * source layouts in order. For each instruction it writes an HTML row and feeds DS comments to the
 * data dictionary. It also chains vertices with sequence, jump, call and conditional edges,
 * recording each layout's vertex and any unknown opcodes in fields exposed by the getters.
 * buildLogicGraph works on an AST of the same program: it links labels, pads if-branches and walks
 * the tree to build a logic graph, then writes GraphML and RDF before and after
 * optimizeIfStatements merges if-chains that jump to one label.
 */
package com.midadex.lang.asm;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.bre.DataDictionaryBuilder;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.topology.FallThroughTest;
import com.midadex.framework.topology.LogicTopology;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.graphml.GraphUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.assembler.AssemblerAstProcessing;
import com.midadex.lang.assembler.Layout;
import com.midadex.lang.tpf.TpfCollection;
import com.midadex.lang.tpf.TpfInstruction;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class AssemblerGraphProcessing implements TpfConstants, CoreConstants {

    /**
     * Shared by every instance; resolveBinaryTree uses it to render an eq-assign as program text
     * for the vertex name.
     */
    private static final TreeResolverConfig resolverConfig = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
    private final AssemblerDefinition definition;
    private final AssemblerAstProcessing astProcessing;
    /**
     * A TreeSet, so the reported opcodes come out sorted with each one listed once.
     */
    private final Set<String> unprocessedInstructions = new TreeSet<>();
    /**
     * Filled only by buildInitialGraph, with one entry for each instruction that produced a
     * non-null vertex.
     */
    private final Map<Layout, Vertex> mapLayout2Vertex = new HashMap<>();
    /**
     * Gives the topology the AST element names it treats as branches and as terminators;
     * getNextVertex asks it whether control continues past an element.
     */
    private final LogicTopology topology = new LogicTopology(new FallThroughTest() {
        @Override
        public Set<String> getBranches() {
            // Returns a new set on each call, so callers cannot change the test's configuration.
            HashSet<String> result = new HashSet<>();
            result.add("label");
            result.add("then");
            result.add("else");
            return result;
        }

        @Override
        public Set<String> getTerminators() {
            HashSet<String> result = new HashSet<>();
            result.add("goto");
            result.add("goback");
            result.add("return");
            return result;
        }
    });

    public AssemblerGraphProcessing(AssemblerDefinition definition, AssemblerAstProcessing astProcessing) {
        this.definition = definition;
        this.astProcessing = astProcessing;
    }

    /**
     * Must run over layouts in source order, because vPrev carries the fall-through vertex from
     * one instruction to the next. Unknown opcodes get no vertex and leave vPrev as it was, so the
     * chain skips them.
     */
    public void buildInitialGraph(PrintWriter outDumpHtml, Graph graph, List<Layout> layouts, String fileName) throws IOException {
        HtmlRoot html = HtmlHelper.getRoot("Functional Extraction of " + fileName, outDumpHtml);
        HtmlBorderedTable table = html.addTable(new String[]{"Label", "Op", "Operands", "Description", "Comment"});
        // establish and build the graph
        Vertex vPrev = null;
        // Remember the last instruction line, so that comment-only lines after a DS can add text
        // to that field's dictionary entry.
        String lastValidLabel = "";
        String lastValidOp = "";
        for (Layout layout : layouts) {
            String op = layout.getOp();
            String text = layout.getSanatizedComment();
            String label = layout.getLabel();
            // A layout with no op is a comment-only line, handled in the else branch below.
            if (op != null) {
                lastValidOp = op;
                lastValidLabel = label;
                HtmlRow row = table.addRow();
                row.addCell().addContent(label);
                // Every op seen is registered with the shared collection, whether or not the
                // definition knows it.
                TpfCollection.getInstance().addOp(op);
                row.addCell().addContent(op);
                String operand = layout.getOperand();
                // Splits the operand per opcode. The branch-and-save and conditional-branch cases
                // below index into this list.
                List<String> operands = astProcessing.getOperands(operand, op);
                row.addCell().addContent(operand);
                TpfInstruction tpfInstruction = definition.getInstruction(op);
                // Unknown opcode: the row gets "-" for its description and the op is recorded for
                // getUnprocessedInstructions.
                if (tpfInstruction == null) {
                    row.addCell().addContent("-");
                    row.addCell().addContent(text);
                    unprocessedInstructions.add(op);
                    if (!label.isEmpty() && op.equals("DS")) {
                        // Drops a trailing token of uppercase letters followed by digits, together
                        // with the last whitespace before it. For example "record count  AB12"
                        // keeps "record count " with one trailing space. Text that does not match
                        // is kept unchanged.
                        String comment = text.replaceAll("^(.*)\\s+[A-Z]+[0-9]+$", "$1");
                        DataDictionaryBuilder.getInstance().addContent(label, comment);
                    }
                } else {
                    String desc = tpfInstruction.getDescription();
                    row.addCell().addContent(desc);
                    row.addCell().addContent(text);
                    String lineNo = StringUtils.leftPad(Integer.toString(layout.getLineNumber()), 4, "0");
                    String prefix = "[" + lineNo + " " + op + " " + operand + "]";
                    String display;
                    // The comment is appended only when it is longer than three characters and has
                    // no "***", e.g. "[0037 B LOOP] --- retry read". The sanitized display string
                    // names the vertex, so findOrCreateVertex merges instructions whose displays
                    // match.
                    if (!text.isEmpty() && !text.contains("***") && text.length()>3) {
                        display = prefix + " --- " + text;
                    } else {
                        display = prefix;
                    }

                    Vertex vLabel;
                    // Branch targets below are looked up by the sanitized operand without removing
                    // dots. They meet this label vertex only when both names sanitize alike.
                    if (!label.isEmpty()) {
                        vLabel = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, GraphUtils.sanatizeName(label.replace(".", "")));
                        if (vPrev != null) {
                            // Links the previous fall-through vertex to the label before the
                            // instruction itself. The label then sits between them in the
                            // sequence.
                            vPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, vLabel);
                        }
                        vPrev = vLabel;
                    } else {
                        vLabel = null;
                    }

                    String target;
                    Vertex vTarget;
                    Vertex vCode;
                    boolean fallthrough;
                    // Chooses the vertex class, any transfer edge, and whether the next
                    // instruction can be reached by falling through.
                    switch (op) {
                        // The branch address is held in a register, so only the transfer point is
                        // made, with no jump edge and no fall-through.
                        case "BR":
                            vCode = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, GraphUtils.sanatizeName(display));
                            target = operand;
                            fallthrough = false;
                            break;
                        // Unconditional jump: the whole operand string names the target label.
                        case "B":
                            target = operand;
                            vCode = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, GraphUtils.sanatizeName(display));
                            vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, GraphUtils.sanatizeName(target));
                            vCode.addEdge(OntProperty.JUMP, vTarget);
                            fallthrough = false;
                            break;
                        // Branch-and-save is treated as a call. When getOperands yields two
                        // operands, the second names the callee. Control resumes at the next
                        // instruction either way.
                        case "BASSM":
                        case "BAS":
                        case "BASM":
                            vCode = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, GraphUtils.sanatizeName(display));
                            if (operands.size() == 2) {
                                target = operands.get(1);
                                vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, GraphUtils.sanatizeName(target));
                                vCode.addEdge(OntProperty.CALLS, vTarget);
                            } else {
                                CoreLogger.showWarning("Two Operands Expected", operands.toString());
                            }
                            fallthrough = true;
                            break;
                        // Conditional branches become logic vertices with an if-true edge to the
                        // first operand. The false path is the ordinary sequence edge that the
                        // next instruction adds from this vertex.
                        case "BH":
                        case "BHR":
                        case "BL":
                        case "BLE":
                        case "BLR":
                        case "BM":
                        case "BMR":
                        case "BNE":
                        case "BNER":
                        case "BNH":
                        case "BNHR":
                        case "BNL":
                        case "BNLR":
                        case "BNM":
                        case "BNMR":
                        case "BNO":
                        case "BE":
                        case "BER":
                        case "BNOR":
                        case "BNP":
                        case "BNPR":
                        case "BNZ":
                        case "BNZR":
                        case "BO":
                        case "BOR":
                        case "BP":
                        case "BPR":
                        case "BZ":
                        case "BZR":
                            vCode = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, GraphUtils.sanatizeName(display));
                            if (!operands.isEmpty()) {
                                target = operands.get(0);
                                vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, GraphUtils.sanatizeName(target));
                                vCode.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget);
                            } else {
                                CoreLogger.showWarning("Operand Expected", display);
                            }
                            fallthrough = true;
                            break;
                        // Expects at least two operands, since the target is taken from index 1
                        // without a size check. The loop-back is modelled as the if-true edge.
                        case "BCT":
                            vCode = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, GraphUtils.sanatizeName(display));
                            target = operands.get(1);
                            vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, GraphUtils.sanatizeName(target));
                            vCode.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget);
                            fallthrough = true;
                            break;
                        // Reuses the label vertex instead of making a new one. Without a label
                        // vCode is null: no map entry is made and vPrev becomes null, so the next
                        // instruction gets no incoming sequence edge.
                        case "EQU":
                            vCode = vLabel;
                            target = null;
                            vTarget = null;
                            fallthrough = true;
                            break;
                        // Every other known instruction becomes a directive vertex that falls
                        // through.
                        default:
                            target = null;
                            vTarget = null;
                            vCode = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, GraphUtils.sanatizeName(display));
                            fallthrough = true;
                            break;
                    }
                    if (vCode != null) {
                        mapLayout2Vertex.put(layout, vCode);
                        // The equality test avoids a self-loop for a labelled EQU, where vCode is
                        // the label vertex that vPrev already holds.
                        if (vPrev != null && !vCode.equals(vPrev)) {
                            vPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, vCode);
                        }
                    }
                    // After B or BR, vPrev is cleared, so the next instruction is not linked as
                    // following it.
                    if (fallthrough) {
                        vPrev = vCode;
                    } else {
                        vPrev = null;
                    }
                }

            } else {
                // A comment line after a DS extends that field's description. Asterisks are
                // removed and a trailing token of uppercase letters or hyphens followed by digits
                // is stripped. The text is then trimmed and stored under the last instruction's
                // label.
                if (lastValidOp != null && text != null && lastValidOp.equals("DS")) {
                    String comment = text.replace("*", "").replaceAll("^(.*)\\s+[A-Z\\-]+[0-9]+$", "$1").trim();
                    DataDictionaryBuilder.getInstance().addContent(lastValidLabel, comment);
                }
            }
        }
        // Printed only after the loop, when every row has been added.
        html.print();
    }

    /**
     * Repeats full passes over the target vertices, deactivating active ones that have no forward
     * edge. It stops after a pass that deactivates nothing.
     */
    public void removeEmptyTargets(Graph graph) {
        boolean changed;
        do {
            changed = false;
            for (Vertex v : graph.getVertexList(OntClass.TRANSFERTARGET)) {
                if (v.isActive() && !v.hasForwardEdge()) {
                    v.deactivate();
                    changed = true;
                }
            }
        } while (changed);
    }

    /**
     * Substitutes internal variables by their values until nothing changes, then removes
     * assignments whose two sides have become equal. Returns the map from ssa name to the
     * right-hand side that resolved it.
     */
    public Map<String, ASTElement> removeInternalVariables(ASTDocument ast, final Graph graph) {
        final Map<String, ASTElement> mapUnresolved2Resolved = new HashMap<>();
        // Refreshes the element list once. Clones inserted later are not in it, and elements
        // detached later stay in it.
        ast.updateElementList();
        ASTList initialList = ast.getElementList();
        // A mutable holder, because the anonymous processors can only capture effectively final
        // locals.
        final ContentContainer<Boolean> changedFlag = new ContentContainer<>(false);
        do {
            changedFlag.setValue(false);
            // First pass: an internal identifier's ssa name is recorded with the right-hand side
            // of its enclosing assignment, but only when that side has no internal identifiers
            // left. For example, in t1 = X, t1 resolves to X.
            initialList.retain("identifier").retainWithAttributes("classification", "internal").process(new ASTCustomProcessor() {
                @Override
                public void process(ASTElement elem) {
                    String ssaName = elem.getAttribute("ssa");
                    ASTList rhs = elem.asList().getFirstAncestor("lhs").getParent().getFirstChild("rhs");
                    if (!ssaName.isEmpty() && !rhs.isEmpty()) {
                        if (rhs.getDescendants("identifier").retainWithAttributes("classification", "internal").isEmpty()) {
                            mapUnresolved2Resolved.put(ssaName, rhs.getFirstElement());
                        }
                    }
                }
            });
            // Second pass: each internal identifier with a resolved ssa is replaced by clones of
            // the resolved element's children. The defining identifier on the left is replaced
            // too, so t1 = X becomes X = X. The parent check skips identifiers detached in earlier
            // passes, which is what lets the loop end.
            initialList.retain("identifier").retainWithAttributes("classification", "internal").process(new ASTCustomProcessor() {
                @Override
                public void process(ASTElement elem) {
                    ASTElement resolvedElem = mapUnresolved2Resolved.get(elem.getAttribute("ssa"));
                    if (resolvedElem != null && elem.getParent() != null) {
                        for (ASTElement re : resolvedElem.getChildren()) {
                            re.clone(true).insertBefore(elem);
                        }
                        elem.detachFromParent();
                        changedFlag.setValue(true);
                    }
                }
            });
        } while (changedFlag.getValue());
        // Removes assignments whose left and right sides now compare equal, such as the X = X left
        // by substitution.
        initialList.retain("eq-assign").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                if (compare(elem.getFirstChild("rhs"), elem.getFirstChild("lhs"))) {
                    elem.detachFromParent();
                }
            }

            // Works on clones so the live tree is untouched. Both roots get the same name and lose
            // every attribute except ssa, so only structure, text and ssa names decide equality.
            private boolean compare(ASTElement rhs, ASTElement lhs) {
                ASTElement rhsClone = sanatize(rhs.clone(true));
                ASTElement lhsClone = sanatize(lhs.clone(true));
                return rhsClone.serialize().equals(lhsClone.serialize());
            }

            private ASTElement sanatize(ASTElement clone) {
                clone.renameElement(ROOT);
                // normalize
                clone.getDescendantsOrSelf().process(new ASTCustomProcessor() {
                    @Override
                    public void process(ASTElement elem) {
                        // Names are collected first and removed afterwards, so the attribute map
                        // is not changed while it is being iterated.
                        Set<String> dropList = new HashSet<>();
                        for (String name : elem.getAttributeMap().keySet()) {
                            if (!name.equals("ssa")) {
                                dropList.add(name);
                            }
                        }
                        for (String name : dropList) {
                            elem.removeAttribute(name);
                        }
                    }
                });
                return clone;
            }
        });
        return mapUnresolved2Resolved;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<String> getUnprocessedInstructions() {
        return unprocessedInstructions;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Layout, Vertex> getLayout2VertexMap() {
        return mapLayout2Vertex;
    }

    /**
     * The steps depend on their order. procesLabels fills mapContent and the counter before the
     * full walk, and nomalizeLogic must pad branches before any walk treats them. The first
     * GraphML and RDF pair captures the graph before the if-merging, the second after it.
     */
    public void buildLogicGraph(ASTDocument ast, Graph graph, PrintWriter outGraphml1, PrintWriter outRdf1, PrintWriter outGraphml2, PrintWriter outRdf2, Vertex vMain, PrintWriter outAstFallthru) throws ClassNotFoundException {
        ASTElement root = ast.getDocumentElement();
        ASTList initialList = ast.getElementList();
        ContentContainer<Integer> counter = new ContentContainer<>(0);
        Map<ASTElement, Vertex> mapContent = new HashMap<>();
        procesLabels(graph, vMain, initialList, counter, mapContent);
        nomalizeLogic(ast);
        walkAndBuildGraph(root, graph, vMain, counter, initialList, new HashSet<ASTElement>());
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml1, filter);
        graph.toRDF(outRdf1);
        optimizeIfStatements(graph, mapContent);

        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml2, filter);
        graph.toRDF(outRdf2);

        outAstFallthru.print(ast.serialize(true));
    }

    /**
     * For each label reached by several jumps, finds the if → then → goto chains that lead to it.
     * Conditions are or-merged into the first chain's if vertex and the other chains' vertices are
     * removed from the graph.
     */
    private void optimizeIfStatements(final Graph graph, Map<ASTElement, Vertex> mapContent) {
        Map<Vertex, ASTElement> mapVertex = new HashMap<>();
        for (ASTElement elem : mapContent.keySet()) {
            mapVertex.put(mapContent.get(elem), elem);
        }
        // collect all, find matches
        for (Vertex vLabel : graph.getVertexList(OntClass.TRANSFERTARGET)) {
            Map<Integer, List<List<Vertex>>> paths = new HashMap<>();
            // Each JUMP_FROM edge is traced back from the label: the goto is its target vertex,
            // the then block is the goto's previous-in-sequence, and the if is the then block's
            // previous-if-true. Only complete paths of four vertices are stored, grouped by size.
            Edge[] edges = vLabel.getEdges(OntProperty.JUMP_FROM);
            if (edges.length > 1) {
                for (Edge e : edges) {
                    List<Vertex> path = new ArrayList<>();
                    path.add(vLabel);
                    Vertex vGoto = e.getTargetVertex();
                    if (vGoto != null) {
                        path.add(vGoto);
                        Vertex vThen = vGoto.getFirstVertex(OntProperty.PREVIOUS_IN_SEQUENCE);
                        if (vThen != null) {
                            path.add(vThen);
                            Vertex vIf = vThen.getFirstVertex(OntProperty.PREV_IN_SEQUENCE_IF_TRUE);
                            if (vIf != null) {
                                path.add(vIf);
                                int sizePath = path.size();
                                if (!paths.containsKey(sizePath)) {
                                    paths.put(sizePath, new ArrayList<List<Vertex>>());
                                }
                                paths.get(sizePath).add(path);
                            }
                        }
                    }
                }
            }
            for (Integer key : paths.keySet()) {
                List<List<Vertex>> pathLists =paths.get(key);
                // At least two complete chains are needed. The first becomes the reference and is
                // never collapsed; each later one is merged into it.
                if (pathLists.size()>1){
                    List<Vertex> referencePath = pathLists.get(0);
                    Vertex referenceTerminator = referencePath.get(referencePath.size()-1);
                    ASTElement referenceLogic = referenceTerminator.getXMLDescription("logic-model");
                    for (int p=1;p < pathLists.size();p++){
                        List<Vertex> path = pathLists.get(p);
                        Vertex terminator = path.get(path.size() - 1);
                        ASTElement combined = null;
                        // Merging is first tried with the later if's false edge leading forward to
                        // the reference if, and then with its false edge leading back.
                        combined = combineLogic(referenceTerminator, referenceLogic, terminator, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
                        if (combined != null){
                            referenceLogic = combined;
                        }else{
                            combined = combineLogic(referenceTerminator, referenceLogic, terminator, OntProperty.PREV_IN_SEQUENCE_IF_FALSE);
                            if (combined != null){
                                referenceLogic = combined;
                            }
                        }
                        // The label is kept in each merged chain, its if vertex is collapsed, and
                        // its then and goto vertices are deactivated. This happens whether or not
                        // the condition was merged.
                        for (Vertex v:path){
                            OntClass type = v.getType();
                            if (type.equals(OntClass.TRANSFERTARGET)){
                                continue;
                            }else if (type.equals(OntClass.COMPUTATIONALLOGIC)){
                                graph.collapseVertex(v);
                            }else{
                                v.deactivate();
                            }
                        }
                    }
                    // final update for all
                    referenceTerminator.setXMLDescription("logic-model", referenceLogic);
                }
            }
        }
    }

    /**
     * Merges only when the terminator has exactly one edge of the given property, that edge leads
     * to referenceTerminator, and the terminator carries a logic model. The reference's children
     * are wrapped in "or" and the terminator's first logic child is appended, so A and B give
     * or(A, B). A null return means nothing was merged.
     */
    public ASTElement combineLogic(Vertex referenceTerminator, ASTElement referenceLogic, Vertex terminator, OntProperty prop) {
        if (referenceLogic != null) {
            if (terminator.getEdges(prop).length == 1) {
                if (terminator.getFirstVertex(prop).equals(referenceTerminator)) {
                    ASTElement logic = terminator.getXMLDescription("logic-model");
                    if (logic != null) {
                        referenceLogic.wrapAllChildren("or").appendChild(logic.getFirstChild());
                        return referenceLogic;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gives each then an empty else sibling and each else an empty then sibling, so every if has
     * both branches.
     */
    private void nomalizeLogic(ASTDocument ast) {
        ast.getDescendantsOrSelf("then", "else").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                if (elem.testName("then") && !elem.getParent().hasChild("else")) {
                    elem.createElement("else").insertAfter(elem);
                } else if (elem.testName("else") && !elem.getParent().hasChild("then")) {
                    elem.createElement("then").insertBefore(elem);
                }
            }
        });
    }

    /**
     * Walks each label's statements into a chain starting at the label's vertex, and records each
     * statement's vertex in mapContent. It then links the previous label's last statement to this
     * label.
     */
    private void procesLabels(final Graph graph, final Vertex vMain, final ASTList initialList, final ContentContainer<Integer> cc, final Map<ASTElement, Vertex> mapContent) {
        final Set<ASTElement> visited = new HashSet<>();
        initialList.retain("label").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                // add to main graph
                final Vertex vLabel = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("label"));
                // Only the first label processed, in list order, gets the CONTAINS edge from the
                // main vertex.
                if (!vMain.hasEdge(OntProperty.CONTAINS)) {
                    vMain.addEdge(OntProperty.CONTAINS, vLabel);
                }
                // create walker from the logical model
                Vertex vCurrent = vLabel;
                // A null from the walk means control does not fall through that statement, so the
                // chain stops there.
                for (ASTElement child : elem.getChildren()) {
                    Vertex v = walkAndBuildGraph(child, graph, vCurrent, cc, initialList, visited);
                    mapContent.put(child, v);
                    if (v != null) {
                        vCurrent = v;
                    } else {
                        // restart fallthru
                        vCurrent = vLabel;
                        break;
                    }
                }
                // process preceding statements as "next in sequence"
                elem.asList().getFirstPrevious("label").getLastChild().process(new ASTCustomProcessor() {
                    @Override
                    public void process(ASTElement elem) {
                        if (mapContent.containsKey(elem)) {
                            Vertex v = mapContent.get(elem);
                            addConnectingEdge(v, getNextVertex(elem, vLabel), OntProperty.NEXT_IN_SEQUENCE);
                        }
                    }
                });

            }
        });
    }

    /**
     * Returns the vertex control continues from after elem, or null when control does not fall
     * through. The display attribute written on the element joins the counter's count and the
     * element name, e.g. "12.if".
     */
    private Vertex walkAndBuildGraph(ASTElement elem, Graph graph, Vertex vParent, ContentContainer<Integer> cc, ASTList initialList, Set<ASTElement> visited) {
        if (elem != null) {
            String name = elem.getName();
            cc.setValue(cc.getCount());
            String display = cc.getCount() + "." + name;
            elem.setAttribute("display", display);
            switch (name) {
                // A nested label ends the enclosing sequence. Labels are walked on their own by
                // procesLabels and by the goto case.
                case "label":
                    return null;
                case "if":
                    // The condition subtree is stored on the logic vertex as its logic model, and
                    // the then branch is walked from an if-true vertex. The parent's link to the
                    // if vertex becomes if-false when the parent is itself a logic vertex.
                    if (elem.hasChild("condition")) {
                        Vertex vCurrent = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, display);
                        vCurrent.setXMLDescription("logic-model", elem.getFirstChild("condition"));
                        Vertex vThen = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, cc.getValue() + ".then");
                        vCurrent.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vThen);
                        walkAndBuildGraph(elem.getFirstChild("then"), graph, vThen, cc, initialList, visited);
                        addConnectingEdge(vParent, vCurrent, OntProperty.NEXT_IN_SEQUENCE);
                        return getNextVertex(elem, vCurrent);
                    } else {
                        // Without a condition, a warning is logged and control continues from the
                        // parent unchanged.
                        CoreLogger.showWarning("Condition Expected", elem.serialize(true));
                        return vParent;
                    }
                case "eq-assign":
                    String text = elem.resolveBinaryTree(resolverConfig);
                    String operation;
                    // When the left side's parentheses hold more than one child, the vertex is
                    // named from the operation and operand attributes instead of the resolved
                    // text.
                    if (elem.getChildren("lhs").getChildren("left-parens").getChildren().size() > 1) {
                        operation = elem.getAttribute("operation") + " " + elem.getAttribute("operand");
                    } else {
                        operation = text;
                    }
                    Vertex vCurrent = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, cc.getValue() + "." + operation);
                    addConnectingEdge(vParent, vCurrent, OntProperty.NEXT_IN_SEQUENCE);
                    return getNextVertex(elem, vCurrent);
                case "goto":
                    String target;
                    Vertex vCurrent2;
                    Vertex vOp = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, display);
                    // The target comes from the text attribute when present, otherwise from the
                    // operand. The matching label element is walked from the target vertex.
                    if (elem.hasAttribute("text")) {
                        target = elem.getAttribute("text");
                    } else {
                        target = elem.getAttribute("operand");
                    }
                    vCurrent2 = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target);
                    addConnectingEdge(vParent, vOp, OntProperty.NEXT_IN_SEQUENCE);
                    vOp.addEdge(OntProperty.JUMP, vCurrent2);
                    ASTElement label = initialList.retain("label").retainWithAttributes("label", target).getFirstElement();
                    walkAndBuildGraph(label, graph, vCurrent2, cc, initialList, visited);
                    return getNextVertex(elem, vCurrent2);
                case "call":
                    String operand = elem.getAttribute("operand");
                    // Only the part after the last comma names the callee, so "R14,SUBR" gives
                    // "SUBR".
                    if (operand.contains(",")) {
                        target = StringUtils.substringAfterLast(operand, ",");
                    } else {
                        target = operand;
                    }
                    vOp = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, display);
                    vCurrent2 = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, target);
                    addConnectingEdge(vParent, vOp, OntProperty.NEXT_IN_SEQUENCE);
                    vOp.addEdge(OntProperty.CALLS, vCurrent2);
                    return getNextVertex(elem, vOp);
                // Other elements walk their children in a chain and stop at the first null. The
                // parent vertex is returned, not the last child's.
                default:
                    vCurrent2 = vParent;
                    for (ASTElement child : elem.getChildren()) {
                        Vertex v = walkAndBuildGraph(child, graph, vCurrent2, cc, initialList, visited);
                        if (v != null) {
                            vCurrent2 = v;
                        } else {
                            break;
                        }
                    }
                    return vParent;
            }
        } else {
            return vParent;
        }
    }

    /**
     * No edge is added when the source is null or equals the target. A plain sequence edge from a
     * logic vertex becomes its if-false edge, because its if-true edge already leads into the then
     * branch.
     */
    private void addConnectingEdge(Vertex vSource, Vertex vTarget, OntProperty prop) {
        if (vSource != null && !vSource.equals(vTarget)){
            if (vSource.getType()==OntClass.COMPUTATIONALLOGIC && prop==OntProperty.NEXT_IN_SEQUENCE){
                vSource.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vTarget);
            }else{
                vSource.addEdge(prop, vTarget);
            }
        }
    }

    /**
     * Null tells callers that control ends at elem, which stops their chains.
     */
    private Vertex getNextVertex(ASTElement elem, Vertex vCurrent) {
        if (topology.isFallThrough(elem)) {
            // continue as if it is sequential
            return vCurrent;
        } else {
            return null;
        }

    }
}
