/*
 * Builds two graphs from a TPF syntax tree through the task support object. The call graph links
 * the module vertex to every transfer target and each target to the executable identifiers found
 * beneath it, named by descriptions from TpfPseudoCodeGenerator. It is saved once as built and
 * again after vertices named "unknown" are collapsed. The local logic graph walks each target's
 * statements recursively, turning conditions into numbered decision vertices, calls into target
 * vertices and runs of assignments into grouped statement vertices; the counters id and id2 live
 * on the instance and are shared by every target walked.
 */
package com.midadex.lang.tpf.results;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.logic.ConditionalTree;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.BinaryTreeResolver;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.graphml.ConditionalUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.tpf.ast.ASTTpf;

import java.io.IOException;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

public class TpfGraphGeneration implements CoreConstants {

    private final ASTTpf ast;
    private final ITaskSupport support;
    private final TpfPseudoCodeGenerator tpfPseudoCodeGenerator;

    /**
     * Numbers condition vertices as "0_if", "1_if" and so on; it is never reset, so names stay
     * distinct across targets.
     */
    private int id = 0;
    /**
     * Number of the current statement group "ID-<n>.Statements"; it grows only when a new group is
     * started.
     */
    private int id2 = 0;

    public TpfGraphGeneration(final ASTTpf ast, final ITaskSupport support) {
        this.ast = ast;
        this.support = support;
        this.tpfPseudoCodeGenerator = new TpfPseudoCodeGenerator(ast, support);
    }

    public void buildGraphs() throws ClassNotFoundException, IOException {

        this.buildGlobalCallGraph();

        this.buildLocalLogicGraph();
    }

    /**
     * building graph "target-rdf-2" / "target-graphml-2"
     *
     * @throws ClassNotFoundException
     * @throws IOException
     */
    private void buildLocalLogicGraph() throws ClassNotFoundException, IOException {
        Graph graph = this.support.getGraphLocalLogic();

        // All the method call will be at the level below TARGET;
        for (ASTElement elem : this.ast.getDescendantsOrSelf("transfer-target")) {
            // Named by the upper-cased raw text, not by getTargetName, so these names can differ
            // from those in the call graph. Each target gets its own empty stack.
            Vertex vMethod = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text").toUpperCase());
            walkLogic(graph, elem, vMethod, OntProperty.NEXT_IN_SEQUENCE, new Stack<>());
        }

        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        this.support.getGraphLocalLogicParameters()
                .saveRdf("target-rdf-2")
                .saveGraphml("target-graphml-2")
                .setGraphFilter(filter);

    }

    /**
     * building graph "target-rdf-1", "target-graphml-1", "target-rdf-3", "target-graphml-3" and BPMN
     *
     * @throws ClassNotFoundException
     * @throws IOException
     */
    private void buildGlobalCallGraph() throws ClassNotFoundException, IOException {
        Graph graph = this.support.getGraphMain();

        // this is main program target
        Vertex vMain = this.support.getModuleVertex();

        // All the method call will be at the level below TARGET;
        for (ASTElement elem : this.ast.getDescendantsOrSelf("transfer-target")) {
            Vertex vMethod = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, getTargetName(elem));
            vMain.contains(OntProperty.CONTAINS, vMethod);
            // Identifiers at any depth below the target count, including those inside conditions.
            for (ASTElement elemTarget : elem.getDescendantsOrSelf("executable-identifier")) {
                Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, getTargetName(elemTarget));
                vMethod.addEdge(OntProperty.CALLS, vTarget);
            }
        }

        // save file
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.SHORT_NAME);
        filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
        this.support.getGraphMainParameters()
                .saveRdf("target-rdf-3")
                .saveGraphml("target-graphml-3")
                .saveBpmn("target-bpmn")
                .setGraphFilter(filter);

        // collapse vertex - export
        Graph graphMain = this.support.getGraphMain();

        // Collapsing runs after the first save; names containing "unknown" in any case are
        // collapsed before the second save, which uses the same filter.
        for (Vertex v : graphMain.getVertexList(OntClass.TRANSFERTARGET)) {
            if (v.getBaseName().toLowerCase().contains("unknown")) {
                graphMain.collapseVertex(v);
            }
        }

        this.support.getGraphMainParameters()
                .saveRdf("target-rdf-1")
                .saveGraphml("target-graphml-1")
                .setGraphFilter(filter);
    }

    private String getTargetName(ASTElement elem) {
        String name = elem.getAttribute("text").toUpperCase();
        return getMethodDescription(name);
    }

    /**
     * Walk the logic and build the local vertex list with all the Statements.
     *
     * @param graph
     * @param elem
     * @param vPrevious
     * @param prop
     * @param stack
     */
    private void walkLogic(final Graph graph, final ASTElement elem, final Vertex vPrevious, final OntProperty prop, final Stack<ASTElement> stack) {

        // To avoid an infinite loop ...
        if (stack.contains(elem)) {
            return;
        }
        stack.push(elem);

        if (elem.testName("condition")) {
            // Basic check on condition
            String resolve = getResolvedCondition(elem);
            // Post-increment: the first condition is named "0_if".
            String childName = id++ + "_if";
            ConditionalTree conditionalTree = ConditionalUtils.getConditionalTree(elem);
            Vertex vLogic = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, childName);
            vLogic.setPropertyAsJson(VertexProperty.LOGIC, conditionalTree.getJson());
            vLogic.setProperty(VertexProperty.ORIGINAL_TEXT, "if");
            vLogic.setProperty(VertexProperty.TEXT, resolve);
            
            vPrevious.addEdge(prop, vLogic);
            // Branches are siblings of the condition under its parent; "then" follows on the true
            // edge, "else" and "else-if" on the false edge.
            for (ASTElement child : elem.getParent().getChildren(new String[] {"then", "else", "else-if"})) {
                OntProperty nextProp;
                if(child.testName("then")) {
                    nextProp = OntProperty.NEXT_IN_SEQUENCE_IF_TRUE;
                } else {
                    nextProp = OntProperty.NEXT_IN_SEQUENCE_IF_FALSE;
                }
                walkLogic(graph, child, vLogic, nextProp, stack);
            }

        } else if (elem.testName("executable-identifier")) {
            // real target to create a link between methods
            Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text").toUpperCase());
            vPrevious.addEdge(prop, vTarget);
        } else if (elem.testName("eq-assign")) {
            // group all the statements between method call
            Vertex vTarget = graph.findVertex(OntClass.PROCESS, "ID-" + id2 + ".Statements");

            // Is the Element a source in the previous vertex ?
            if (!hasIncomingSource(vTarget, vPrevious)) {
                id2++;
                Vertex vTarget2 = graph.findOrCreateVertex(OntClass.PROCESS, "ID-" + id2 + ".Statements");
                vPrevious.addEdge(prop, vTarget2);
            }
        } else {
            // The descendant list includes elem itself, which returns at once since it is already
            // on the stack; nested nodes reached again through a child are skipped the same way.
            for (ASTElement child : elem.getDescendantsOrSelf()) {
                walkLogic(graph, child, vPrevious, prop, stack);
            }
        }
    }

    /**
     * Is the Element a source in the previous vertex class ?
     *
     * @param vTarget
     * @param vPrevious
     * @return
     */
    private boolean hasIncomingSource(final Vertex vTarget, final Vertex vPrevious) {
        // No group yet counts as not linked, so the caller starts a new one.
        if (vTarget == null) {
            return false;
        }
        for (Edge edge : vTarget.getEdges()) {
            if (edge.getTargetVertex().equals(vPrevious)) {
                return true;
            }
        }
        return false;
    }

    private String getResolvedCondition(ASTElement condition) {
        // do we need to resolve the logical and / or missing brackets
        BinaryTreeResolver rpnResolver = new BinaryTreeResolver();
        // Whitespace is normalized before decoding; then "&&" and " OR " become AND and OR set off
        // by carriage returns, e.g. a decoded "A && B OR C" gives "A \rAND\r B\rOR\rC".
        return StringUtilities.internalDecode(StringUtils.normalizeSpace(rpnResolver.resolve(condition)))
                .replace("&&", "\rAND\r")
                .replace(" OR ", "\rOR\r");
    }

    public String getMethodDescription(final String name) {
        return this.tpfPseudoCodeGenerator.getFinalDescription(name);
    }

}
