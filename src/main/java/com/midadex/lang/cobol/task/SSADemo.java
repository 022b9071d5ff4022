/*
 * Turns a parsed COBOL AST into an SSA-style data-flow model. It reshapes the tree, gives
 * versioned names to variables assigned by eq-assign nodes, and builds an instruction and
 * dependency graph from the result. execute runs a fixed sequence: merge dotted and pointer names,
 * inline performed paragraphs, unwrap statement nodes, re-append lhs nodes, tag writes and reads,
 * propagate tags to later references, build the graph, serialize the AST, then add data
 * dependencies and export the graph files. Graph building must follow the tagging steps, because
 * vertex names come from the ssa attributes. mapSSA and count are instance state shared by all
 * these steps.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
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
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.ssa.InstanceStack;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SSADemo implements IFrameworkGraphene, CoreConstants, TransitionalConstants {
    /**
     * Holds the latest version number for each variable text. For X = Y followed by X = X + 1, the
     * tags are Y___0 and X___1, then X___1 for the read and X___2 for the new write.
     */
    private final Map<String, Integer> mapSSA = new HashMap<>();
    /**
     * Instruction counter shared by every label and never reset, so each instruction vertex in one
     * task object gets a distinct instance-number suffix.
     */
    private int count = 0;

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        TimingUtilities tu = new TimingUtilities(false);

        final TaskSupportImpl support = new CobolSupport(source, target);
        Graph graph = support.getGraphLocalSSA();
        Graph graphNoInstance = support.getGraphLocalCall();

        final ASTDocument ast0 = new ASTDocument(source.getStream());
        tu.printElapsedTime("AST");

        final ASTList elementList = ast0.getElementList();

        // Collapses a dot or pointer node that has exactly two identifier children into one
        // identifier whose text joins them. For example, children A and B become an identifier
        // with text A.B. Nodes with any other child count are left as they are, and matches are
        // visited in reverse order.
        elementList.retain("dot", "pointer").reverseOrder().process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                ASTList children = elem.getChildren("identifier");
                if (children.size() == 2) {
                    ASTElement part1 = children.get(0);
                    ASTElement part2 = children.get(1);
                    elem.renameElement("identifier").setAttribute("text", part1.getAttribute("text") + "." + part2.getAttribute("text"));
                    part1.detachFromParent();
                    part2.detachFromParent();
                }
            }
        });

        inlinePerform(elementList);
        tu.printElapsedTime("inlinePerform");

        // Unwraps every statement node and keeps its children in its place.
        elementList.retain("statement").removeElementPreserveChildren();
        tu.printElapsedTime("removeElementPreserveChildren");

        // Re-appends each lhs node to its own parent.
        elementList.retain("lhs").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                ASTElement parent = elem.getParent();
                parent.appendChild(elem);
            }
        });
        tu.printElapsedTime("LHS");

        // Version tags are written before references are propagated and before the graph is built,
        // because both later steps read the ssa attributes set here.
        ssaTagNewInstances(elementList);
        tu.printElapsedTime("ssaTagNewInstances");

        ssaTagReferencesToNewInstances(elementList);
        tu.printElapsedTime("ssaTagReferencesToNewInstances");

        buildGraph(elementList, graph);
        tu.printElapsedTime("buildGraph");

        // The AST is serialized after buildGraph, so the output already carries the
        // instance-number attributes that walkAndBuildGraph adds.
        target.getPrintWriter().print(ast0.serialize(true));
        tu.printElapsedTime("serialize");

        // Runs last and also exports both graphs, so the exported files hold every instruction
        // vertex and every data dependency.
        captureDataDependencies(support, graph, graphNoInstance, elementList);
        tu.printElapsedTime("capturDataDependencies");

        return new TaskStatus();
    }


    /**
     * For each do node whose first child text is non-empty, finds the first label with that text,
     * places that label before the do node, and unwraps it so its children take its spot, then
     * removes the do node. A do node with empty text or with no matching label is kept.
     */
    private void inlinePerform(final ASTList list) {
        list.retain("do").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                String name = elem.getFirstChildText();
                if (!name.isEmpty()) {
                    ASTElement label = list.retain("label").retainWithAttributes("text", name).getFirstElement();
                    if (label != null) {
                        label.insertBefore(elem);
                        label.removeElementPreserveChildren();
                        elem.detachFromParent();
                    }
                }
            }
        });
    }


    /**
     * Each label is walked with no previous vertex, so no sequence edge joins one label's last
     * instruction to the next label.
     */
    private void buildGraph(final ASTList elementList, Graph graph) {
        for (ASTElement label : elementList.retain("label")) {
            walkAndBuildGraph(label, graph, null, OntProperty.NEXT_IN_SEQUENCE);
        }
    }

    /**
     * Recursively turns each instruction child into a vertex named name_text_instanceNumber and
     * links it from vPrevious with prop, which chains siblings in order. A null elem, such as an
     * if with no else, simply ends that branch. vPrevious is a local copy, so after an if the next
     * sibling is linked from the if vertex itself, not from the ends of its branches.
     */
    private void walkAndBuildGraph(ASTElement elem, Graph graph, Vertex vPrevious, OntProperty prop) {
        if (elem != null) {
            for (ASTElement child : elem.getChildren()) {
                if (child.isInstruction()) {

                    count++;
                    child.setAttribute("instance-number", count);
                    Vertex vInstruction;
                    if (child.testName("if")) {
                        // An if becomes a logic vertex whose logic-model description is the first
                        // child of its condition.
                        vInstruction = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, child.getName() + "_" + child.getAttribute("text") + "_" + child.getAttribute("instance-number"));
                        ASTElement logic = child.getFirstChild("condition").getFirstChild();
                        vInstruction.setXMLDescription("logic-model", logic);
                    } else {
                        vInstruction = graph.findOrCreateVertex(OntClass.IMPLEMENTATION, child.getName() + "_" + child.getAttribute("text") + "_" + child.getAttribute("instance-number"));
                    }

                    if (vPrevious != null) {
                        vPrevious.addEdge(prop, vInstruction);
                    }
                    vPrevious = vInstruction;

                    if (child.testName("if")) {
                        // Both branches start from the if vertex, one with the true edge kind and
                        // one with the false edge kind.
                        walkAndBuildGraph(child.getFirstChild("then"), graph, vPrevious, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
                        walkAndBuildGraph(child.getFirstChild("else"), graph, vPrevious, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
                    } else if (child.testName(_ASSIGNMENT_EXPRESSIONS)) {
                        // For an assignment, the instruction points to a variable vertex named by
                        // the lhs ssa tag, and the operands become dependencies of that variable
                        // rather than of the instruction.
                        ASTElement lhs = child.getFirstChild("lhs").getFirstChild();
                        Vertex vLhs = graph.findOrCreateVertex(OntClass.VARIABLE, lhs.getAttribute("ssa"));
                        vInstruction.addEdge(OntProperty.CALCULATES_VALUE_OF, vLhs);
                        captureInstructionDependencies(graph, child, vLhs);
                        // Recursing with the instruction as vPrevious chains any nested
                        // instructions after it.
                        walkAndBuildGraph(child, graph, vPrevious, prop);
                    } else {
                        captureInstructionDependencies(graph, child, vInstruction);
                        walkAndBuildGraph(child, graph, vPrevious, prop);
                    }
                }
            }
        }
    }

    /**
     * Takes every operand element under the instruction, skipping those inside an lhs, and links
     * vDependent to the vertex for each one. Non-identifiers give no vertex, and a variable that
     * refers to itself adds no edge.
     */
    private void captureInstructionDependencies(Graph graph, ASTElement instruction, Vertex vDependent) {
        for (ASTElement itemRhs : instruction.getDescendantsOrSelf().getChildren(_RHS_NAMES)) {
            if (!itemRhs.hasAncestor("lhs")) {
                Vertex vRhs = getDependentVertecies(graph, itemRhs, true);
                if (vRhs != null && !vDependent.equals(vRhs)) {
                    vDependent.addEdge(OntProperty.DEPENDENCY, vRhs);
                }
            }
        }
    }

    /**
     * Maps an operand to a variable vertex; anything that is not an identifier returns null.
     * useSSA chooses whether the name comes from the ssa or the text attribute. An identifier with
     * no ssa attribute is always named by its text. When the chosen attribute holds more than one
     * value, a selection_ vertex is created with one dependency edge per decoded value; for
     * example, two values give two edges.
     */
    private Vertex getDependentVertecies(Graph graph, ASTElement identifier, boolean useSSA) {
        Vertex vRhs;
        String key;
        if (useSSA){
            key = "ssa";
        }else{
            key = "text";
        }

        String varName = identifier.getAttribute(key);
        if (identifier.testName("identifier")) {
            if (identifier.hasAttribute("ssa")) {
                Set<String> attributeList = identifier.getAttributeList(key);
                if (attributeList.size() > 1) {
                    vRhs = graph.findOrCreateVertex(OntClass.VARIABLE, "selection_" + varName);
                    for (String name : attributeList) {
                        String nameSelection = StringUtilities.internalDecode(name);
                        Vertex vSelection = graph.findOrCreateVertex(OntClass.VARIABLE, nameSelection);
                        vRhs.addEdge(OntProperty.DEPENDENCY, vSelection);
                    }
                } else {
                    vRhs = graph.findOrCreateVertex(OntClass.VARIABLE, varName);
                }
            } else {
                vRhs = graph.findOrCreateVertex(OntClass.VARIABLE, identifier.getAttribute("text"));
            }
        } else {
            vRhs = null;
        }
        return vRhs;
    }

    /**
     * Each label gets a fresh InstanceStack, so instances pushed while walking one label are not
     * visible in another.
     */
    private void ssaTagReferencesToNewInstances(final ASTList elementList) {
        for (ASTElement label : elementList.retain("label")) {
            walkAndCaptureDependencies(label, new InstanceStack());
        }
    }

    /**
     * Depth-first walk in document order. An element that is not an assignment target and that the
     * stack knows gets an added ssa attribute. An assignment pushes the first node under its lhs
     * before its children are visited.
     */
    private void walkAndCaptureDependencies(ASTElement elem, InstanceStack instanceStack) {
        if (!elem.testAttribute("ssa-model", "instanceof") && instanceStack.hasInstance(elem)) {
            elem.addAttribute("ssa", instanceStack.getSSAName(elem));
        } else if (elem.testName(_ASSIGNMENT_EXPRESSIONS)) {
            ASTElement instance = elem.asList().getFirstChild("lhs").getFirstChild().getFirstElement();
            if (instance != null) {
                instanceStack.pushSingleInstance(instance);
            }
        }
        for (ASTElement child : elem.getChildren()) {
            walkAndCaptureDependencies(child, instanceStack);
        }
    }

    /**
     * Visits eq-assign nodes in list order and tags rhs identifiers before the lhs. In X = X + 1
     * the read therefore keeps the previous version and only the target gets the new one. Other
     * assignment kinds are not versioned here.
     */
    private void ssaTagNewInstances(final ASTList elementList) {
        for (ASTElement assign : elementList.retain("eq-assign")) {
            ASTElement rhs = assign.getFirstChild("rhs");
            if (rhs != null) {
                for (ASTElement item : rhs.getDescendantsOrSelf("identifier")) {
                    setSSAName(item);
                }
            }

            ASTElement lhs = assign.getFirstChild("lhs");
            if ((lhs != null) && lhs.hasChild("identifier")) {
                setSSANameWithIncrement(lhs.getFirstChild("identifier"));
            }
        }
    }

    /**
     * Read version: a name not seen before starts at 0, so a variable never assigned is tagged
     * name___0.
     */
    private void setSSAName(ASTElement item) {
        String name = item.getAttribute("text");
        if (!mapSSA.containsKey(name)) {
            mapSSA.put(name, 0);
        }
        int countSSA = mapSSA.get(name);
        item.setAttribute("ssa", name + "___" + countSSA);
        item.setAttribute("ssa-model", "reference");
    }

    /**
     * Write version: the counter is incremented first, so the first assignment of a name is tagged
     * name___1.
     */
    private void setSSANameWithIncrement(ASTElement item) {
        String name = item.getAttribute("text");
        if (!mapSSA.containsKey(name)) {
            mapSSA.put(name, 0);
        }
        int countSSA = mapSSA.get(name) + 1;
        mapSSA.put(name, countSSA);
        item.setAttribute("ssa", name + "___" + countSSA);
        item.setAttribute("ssa-model", "instanceof");
    }

    /**
     * For each lhs whose first child has an ssa tag, links the versioned target to every operand
     * in the sibling rhs in graph. In graphNoInstance it links the plain-named target to the
     * plain-named operand, so that graph merges all versions of a variable. Both graphs are then
     * written as GraphML with the full-name view and as RDF, into directories named after the
     * source file.
     */
    private void captureDataDependencies(final TaskSupportImpl support, Graph graph, Graph graphNoInstance, final ASTList elementList) throws ClassNotFoundException, IOException {
        final ASTList listLhs = elementList.retain("lhs");

        for (ASTElement elem : listLhs) {
            String nameLhs = elem.getFirstChild().getAttribute("ssa");
            String nameLhsNI = elem.getFirstChild().getAttribute("text");

            // Targets whose ssa value is empty are skipped in both graphs.
            if (!nameLhs.isEmpty()) {
                Vertex vLhs = graph.findOrCreateVertex(OntClass.VARIABLE, nameLhs);
                Vertex vLhsNI = graphNoInstance.findOrCreateVertex(OntClass.VARIABLE, nameLhsNI);

                ASTList identifiers = elem.asList().getParent().getFirstChild("rhs").getDescendants(_RHS_NAMES);

                for (ASTElement identifier : identifiers) {
                    Vertex vRhs = getDependentVertecies(graph, identifier, true);
                    Vertex vRhsNI = getDependentVertecies(graphNoInstance, identifier, false);

                    // Both lookups use the same element, so vRhs and vRhsNI are null together, and
                    // only for operands that are not identifiers.
                    if (vRhs != null) {
                        vLhs.addEdge(OntProperty.DEPENDENCY, vRhs);
                        vLhsNI.addEdge(OntProperty.DEPENDENCY, vRhsNI);
                    }
                }
            }
        }

        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.FULL_NAME);

        PrintWriter out = support.getPrintWriter("../07_graphml/" + support.getFileName() + ".graphml");
        PrintWriter outRDF = support.getPrintWriter("../07_rdf/" + support.getFileName() + ".rdf");
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);
        graph.toRDF(outRDF);

        PrintWriter out1 = support.getPrintWriter("../07_graphml-no-instance/" + support.getFileName() + ".graphml");
        PrintWriter outRDF1 = support.getPrintWriter("../07_rdf-no-instance/" + support.getFileName() + ".rdf");
        GraphmlUtils.buildGraphmlForwardFromGraph(graphNoInstance, out1, filter);
        graphNoInstance.toRDF(outRDF1);
    }


    /**
     * Element names that count as operands; of these, only identifier produces a vertex in
     * getDependentVertecies.
     */
    private static final String[] _RHS_NAMES = new String[]{"identifier", "single-quoted-string", "double-quoted-string", "number", "executable-identifier"};

}
