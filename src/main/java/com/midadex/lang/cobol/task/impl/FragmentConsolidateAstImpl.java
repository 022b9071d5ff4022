/*
 * Splits the code after each specially marked statement inside a COBOL paragraph into a new
 * generated paragraph, then records which paragraphs call which. The task parses the source into
 * an AST. For each label, it moves the siblings that follow each executable identifier or if
 * element tagged with action target-ast-fragments into a new label, and leaves a perform of that
 * label in their place. It writes the rewritten AST to the main output. Only after that does it
 * refresh the element list and build the calls graph from the rewritten tree, which it writes as
 * GraphML and RDF.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.SuffixGenerator;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class FragmentConsolidateAstImpl implements IStandaloneTask, CobolConstants
{
    public FragmentConsolidateAstImpl()
    {
        super();
    }

    /**
     * The fragment rewrite and the graph build run on the same ASTDocument, so the graph reflects
     * the inserted labels and performs only because updateElementList runs between the two passes.
     */
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();

        String fileName = support.getFileName();
        // Labels are taken from the list read at parse time, and that list is not refreshed until
        // updateElementList below, so labels created during this pass are not visited and split
        // again.
        ASTList labels = initialList.retain(new String[]{"label"});

        SortedMap<String, List<ASTElement>> mapLabels = new TreeMap<String, List<ASTElement>>();

        labels.process(new ASTCustomProcessor()
            {
                public void process(final ASTElement elemLabel)
                {
                    final String labelName = elemLabel.getAttribute("text");
                    final ArrayList<ASTElement> fragmentList = new ArrayList<ASTElement>();
                    mapLabels.put(labelName, fragmentList);
                    // Each label gets its own SuffixGenerator, so suffix sequences restart per
                    // label; the suffix is uppercased and appended, e.g. label PARA-A gives
                    // PARA-A-X where X is that generator's next suffix.
                    final SuffixGenerator sg = new SuffixGenerator();

                    elemLabel.getDescendants(new String[]
                                             { "executable-identifier", "if" })
                        .retainWithAttributes("action", new String[]
                                              { "target-ast-fragments" })
                        .process(new ASTCustomProcessor()
                            {
                                public void process(ASTElement elem)
                                {
                                    ASTList followingInstructions = elem
                                        .getNextElements(new String[0]);
                                    // A marked element with nothing after it is left alone and
                                    // consumes no suffix, because getSuffix is only called inside
                                    // this branch.
                                    if (!followingInstructions.isEmpty())
                                    {
                                        String suffix = sg.getSuffix().toUpperCase();
                                        String subLabel = labelName + "-" + suffix;
                                        //
                                        // add the  perform
                                        //
                                        elem.createElement("executable-identifier")
                                            .setAttribute("text", subLabel)
                                            .setAttribute("original-name", "perform")
                                            .setAttribute("target", "label")
                                            .setAttribute("sub-type",
                                                          "target-ast-fragments")
                                            .insertAfter(elem);

                                        //
                                        // add the label 
                                        //
                                        ASTElement newLabel = elem.createElement("label")
                                            .setAttribute("text", subLabel);
                                        // The first fragment label goes right after the owning
                                        // label and each later one after the previous fragment, so
                                        // generated labels stay in the order their marked elements
                                        // were found.
                                        if (!fragmentList.isEmpty())
                                        {
                                            ASTElement lastLabel = fragmentList
                                                .get(fragmentList.size() - 1);
                                            newLabel.insertAfter(lastLabel);
                                        }
                                        else
                                        {
                                            newLabel.insertAfter(elemLabel);
                                        }

                                        fragmentList.add(newLabel);
                                        // The following instructions are taken out of their
                                        // current parent before being appended, so they move into
                                        // the new label instead of staying after the inserted
                                        // perform.
                                        followingInstructions.detachFromParent();
                                        newLabel.appendElements(followingInstructions);
                                    }
                                }
                            });

                }
            });
        
        // The main output is the rewritten source tree, written before the calls graph is derived
        // from it.
        PrintWriter out = support.getPrintWriter();
        out.print(ast.serialize(true));
        support.flushAndClose(out);

        Graph graph = support.getLocalGraph("calls");
        // Without this refresh the element list would still be the parse-time one and the new
        // labels and performs would be missing from the graph.
        ast.updateElementList();
        initialList = ast.getElementList();
        labels = initialList.retain(new String[]{"label"});
        // Names of all labels after the rewrite; only executable identifiers whose text equals one
        // of these become call edges.
        List<String> listLabels2 = labels.getAttribute("text");

        labels.process(new ASTCustomProcessor()
            {
                public void process(ASTElement elem)
                {
                    String name = elem.getAttribute("text");
                    // findOrCreateVertex makes every label a vertex even if it calls nothing, and
                    // labels with the same text share one vertex.
                    Vertex vSource = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
                    // Executable identifiers anywhere under the label count, including the
                    // performs inserted above, so each split label gets a CALLS edge to each of
                    // its generated fragments.
                    elem.getDescendants(new String[]{"executable-identifier"}).retainWithAttributes("text", listLabels2).process(new ASTCustomProcessor()
                        {
                            public void process(ASTElement elem)
                            {
                                String name = elem.getAttribute("text");
                                Vertex vTarget = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, name);
                                vSource.addEdge(OntProperty.CALLS, vTarget);
                               
                            }
                        });
                }
            });

        // The supplemental outputs are named by the file name twice, e.g. PROG1 gives PROG1/PROG1.
        String targetName = fileName + "/" + fileName;

        PrintWriter outGraphml = support.getNamedSupplementalPrintWriter("target-graphml",
                                                                  targetName);
        PrintWriter outRdf = support.getNamedSupplementalPrintWriter("target-rdf",
                                                                   targetName);

        GraphFilter filter = new GraphFilterDefault();
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
        graph.toRDF(outRdf);

        support.flushAndClose(outGraphml);
        support.flushAndClose(outRdf);
        
        return new TaskStatus();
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
