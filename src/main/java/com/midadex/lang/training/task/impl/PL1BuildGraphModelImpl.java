/*
 * Runs the standalone 'call' task on a PL/1 AST. It parses the source into an ASTDocument, hands
 * it to the inherited buildSSA, writes the AST to the main output, and then walks the tree to add
 * module-contains-variable edges to the local 'call' graph. The walk runs after buildSSA and reads
 * the 'ssa' attributes on elements. The filled graph is then written as RDF and GraphML to the two
 * supplemental writers.
 */
package com.midadex.lang.training.task.impl;

import com.midadex.common.ssa.SSAGraphModelImpl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * SSA conversion as well as holder of the standalone PL/1 'call' task 
 * implementation.
 */
public class PL1BuildGraphModelImpl extends SSAGraphModelImpl implements CoreConstants, IStandaloneTask {

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        // The module vertex is keyed by the source file name, and every variable edge found by the
        // walk hangs off this one vertex.
        Graph graph = support.getLocalGraph("call");
        Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName());

        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ast.getElementList();
        List<String> staticVariables = new ArrayList<>();

        super.buildSSA(ast, staticVariables);

        PrintWriter outAst = support.getPrintWriter();
        // The AST is serialized after buildSSA, so the output reflects whatever that step changed
        // in the tree.
        outAst.print(ast.serialize(true));
        support.flushAndClose(outAst);

        // The walk starts at the document root and passes the module vertex down as the owner of
        // every edge it adds.
        walkAndBuildGraphModel(ast.getDocumentElement(), vModule, support);

        /*
         *  See if we have any supplemental requests:
         */
        PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
        PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");

        // Both exports read the same graph after the walk, so the RDF and the GraphML include the
        // variable edges just added.
        graph.toRDF(outRdf);
        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.FULL_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

        support.flushAndClose(outRdf);
        support.flushAndClose(outGraphml);

        return new TaskStatus();
    }

    /**
     * Perform a recursive walk of the AST tree to build the LPG semantic graph model.
     * The information previously mined through SSA transformation and other API calls
     * will be transformed into an LPG graph using OntClass objects. 
     * 
     * @param elem
     * @param v
     */
    private void walkAndBuildGraphModel(ASTElement elem, Vertex v, ITaskSupport support) {

        // Only 'eq-assign' and 'identifier' elements do any work here; every other element is just
        // descended into by the loop at the end.
        switch (elem.getName()) {
        case "eq-assign":

            if (elem.hasChild("lhs")) {

                // Takes the first identifier directly under 'lhs' that has an 'ssa' attribute; if
                // none has one, the right-hand side is not scanned at all.
                ASTElement ssa = elem.getFirstChild("lhs").getChildren("identifier").retainWithAttributes("ssa").getFirstElement();
                if (ssa != null) {

                    if (elem.hasChild("rhs")) {
                        // getDescendants gathers identifiers at any depth under 'rhs', not only
                        // its direct children.
                        ASTList l = elem.getFirstChild("rhs").getDescendants("identifier");

                        l.process(new ASTCustomProcessor() {
                            @Override
                            public void process(ASTElement elem) {
                                // The same element is passed as both the first and third argument,
                                // with its 'text' attribute as the name to look up.
                                reverseFindDefinition(elem, elem.getAttribute("text"), elem, support);
                            }
                        });
                    }
                }
            } else {
                // A missing 'lhs' is only reported with the element's location; the task carries
                // on and control still falls into the identifier case.
                CoreLogger.showError("LHS Expected", elem.getElementLocator());
            }
            // falls through: an assignment is also linked through its 'ssa' attribute
        case "identifier":

            // An edge is added only when the element itself has an 'ssa' attribute and a vertex
            // was passed in. The variable vertex is keyed by that 'ssa' value, so elements sharing
            // a value reach the same vertex.
            if (elem.hasAttribute("ssa"))
                if (v != null) {
                    Vertex vVar = v.getOwnerGraph().findOrCreateVertex(OntClass.VARIABLE, elem.getAttribute("ssa"));
                    v.addEdge(OntProperty.CONTAINS, vVar);
                }
            break;
        default:
            break;
        }

        // Children are visited depth first after their parent, always with the same module vertex,
        // so edges attach to the module and never to a nested element.
        for (ASTElement child : elem.getChildren()) {
            walkAndBuildGraphModel(child, v, support);
        }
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
