/*
 * Builds a call graph from JavaScript files, one file per run, and writes it out after the last
 * file. Each call site, an identifier holding a parens child, is looked up by name among the
 * transfer targets of the main graph. When the target's module can be resolved, a CALLS edge runs
 * from the enclosing function's vertex in the call graph to a vertex named after that module and
 * method. The call graph comes from the task support and grows across files. On the last file,
 * targets that nothing calls are taken as roots, each is copied with its reachable calls into its
 * own fragment, and the fragments and the whole graph are written as RDF and GraphML.
 */
package com.midadex.lang.js.task.impl;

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
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

public class JavaScriptCallGraphImpl implements IStandaloneTask, CoreConstants
{
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        // The dotted name is both the module key in the main graph and the prefix of each caller
        // vertex's name.
        String fullName = support.getFileName();
        // The dotted file name becomes a slash path, for example "a.b.c" becomes "a/b/c", for the
        // ".js" resource name.
        String filePath = fullName.replace(".", "/");

        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();

        Graph graph = support.getGraphMain();
        Graph graphCall = support.getGraphCalls();
        Vertex vModule = graph.findVertex(OntClass.MODULE, fullName);
        // There is one external-resource vertex per file; it CONTAINS each function of this file
        // that makes a resolved call.
        Vertex vJs = graphCall.findOrCreateVertex(OntClass.EXTERNALRESOURCE, filePath + ".js");

        // Selects the identifiers that have a parens group as a child, the shape of a named call,
        // and handles each in turn.
        initialList.retain("parens").
            getParent("identifier").process(new ASTCustomProcessor()
        {
            public void process(ASTElement elem)
            {
                String nameMethod = elem.getAttribute("text");
                // The lookup key is the called name, as the structure task names the transfer
                // target. A call with no matching transfer target adds nothing to the graph.
                Vertex vTarget = graph.findVertex(OntClass.TRANSFERTARGET, nameMethod);

                if (vTarget != null)
                {
                    // The number of modules containing the target decides how the call is
                    // resolved: with none it stays unresolved, one is taken directly, and several
                    // are narrowed by package.
                    Edge[] eModules = vTarget.getEdges(OntProperty.CONTAINED_BY, OntClass.MODULE);

                    Vertex vMethod = null;

                    if (eModules.length == 0)
                    {
                        vMethod = null;
                    }
                    else if (eModules.length == 1)
                    {
                        Vertex vTargetModule = eModules[0].getTargetVertex();
                        vMethod = getTransferTarget(graphCall, nameMethod, vTargetModule);
                    }
                    else
                    {
                        Set<Vertex> setModules = new HashSet<Vertex>();

                        if (!setModules.contains(vModule))
                        {
                            // Several modules define the method: take the one whose package prefixes this file
                            for (Edge e : eModules)
                            {
                                Vertex vTargetModule = e.getTargetVertex();
                                Edge ePackage = vTargetModule.getFirstEdge(OntProperty.CONTAINED_BY, OntClass.PACKAGE);

                                // A candidate module with no package ends the search and leaves
                                // the call unresolved, even if a later module would match.
                                if (ePackage == null)
                                {
                                    vMethod = null;
                                    break;
                                }

                                Vertex vPackage = ePackage.getTargetVertex();
                                String namePackage = vPackage.getBaseName();

                                // This is a plain prefix test, so file "app.main" matches package
                                // "app" and also "ap"; the first match in edge order wins.
                                if (fullName.startsWith(namePackage))
                                {
                                    vMethod = getTransferTarget(graphCall, nameMethod, vTargetModule);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            vMethod = getTransferTarget(graphCall, nameMethod, vModule);
                        }
                    }

                    // A call outside any function body is found but adds no edge, since there is
                    // no caller vertex to attach it to.
                    if ((vMethod != null) && elem.hasAncestor("transfer-target"))
                    {
                        // For file "app.util" and enclosing function "init", the caller is named
                        // "app.util.init".
                        String containingMethod =
                            fullName + "." + elem.getFirstAncestor("transfer-target").getAttribute("text");

                        Vertex vContainingMethod =
                            graphCall.findOrCreateVertex(OntClass.TRANSFERTARGET, containingMethod);
                        vJs.addEdge(OntProperty.CONTAINS, vContainingMethod);
                        vContainingMethod.addEdge(OntProperty.CALLS, vMethod);
                    }
                }
            }

            // Names a callee by its module's base name plus the method, so base name "lib.math"
            // and "sum" give "lib.math.sum".
            public Vertex getTransferTarget(Graph graphCall, String name, Vertex vTargetModule)
            {
                return graphCall.findOrCreateVertex(OntClass.TRANSFERTARGET,
                    vTargetModule.getBaseName() + "." + name);
            }
        });

        // Output waits for the last file, so that every file's calls are already in the call
        // graph.
        if (support.isLastFile())
        {
            GraphFilter filter = new GraphFilterDefault();
            filter.setViewMode(ViewMode.BASE_NAME);

            // The first pass gathers every vertex that is the target of some CALLS edge; the
            // second pass treats the rest as roots.
            Set<Vertex> setCalled = new HashSet<Vertex>();
            for (Vertex v : graphCall.getVertexList(OntClass.TRANSFERTARGET))
            {
                for (Edge e : v.getEdgeList(OntProperty.CALLS))
                {
                    setCalled.add(e.getTargetVertex());
                }
            }

            // A transfer target with no incoming call is treated as a root. Each root gets its own
            // fragment graph holding every call reachable from it.
            for (Vertex v : graphCall.getVertexList(OntClass.TRANSFERTARGET))
            {
                if (!setCalled.contains(v))
                {
                    String baseName = v.getBaseName();
                    Graph graphFragment = support.getLocalNamedGraph("call", baseName);
                    // A fresh visited set per root means a call reached from two roots is copied
                    // into both fragments.
                    walkAndCopy(v, graphFragment, new HashSet<Edge>());

                    PrintWriter outRdfFragment =
                        support.getNamedSupplementalPrintWriter("target-rdf-2", baseName);
                    PrintWriter outGraphmlFragment =
                        support.getNamedSupplementalPrintWriter("target-graphml-2", baseName);

                    graphFragment.toRDF(outRdfFragment);
                    GraphmlUtils.buildGraphmlForwardFromGraph(graphFragment, outGraphmlFragment, filter);
                }
            }

            PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-1");
            PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");

            graphCall.toRDF(outRdf);
            GraphmlUtils.buildGraphmlForwardFromGraph(graphCall, outGraphml, filter);
        }

        return new TaskStatus();
    }

    /**
     * Copies v and, depth first, everything reachable over CALLS edges into graph. Visited holds
     * edges, so each edge is followed at most once and recursion ends even on call cycles. A
     * vertex reached by two edges is walked through each of them.
     */
    private void walkAndCopy(Vertex v, Graph graph, HashSet<Edge> visited)
    {
        Vertex vImport = graph.importVertex(v, false);

        for (Edge e : v.getEdgeList(OntProperty.CALLS))
        {
            if (!visited.contains(e))
            {
                visited.add(e);

                Vertex vTarget = e.getTargetVertex();
                vImport.addEdge(OntProperty.CALLS, graph.importVertex(vTarget, false));
                walkAndCopy(vTarget, graph, visited);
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
