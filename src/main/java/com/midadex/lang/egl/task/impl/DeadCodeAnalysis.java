/*
 * Marks which functions are called, file by file, and on the last file reports the ones never
 * called. For each file it rebuilds the module name as BuildInventory does, gathers the modules
 * the file can see (its own, all modules under its package and under wildcard-imported packages),
 * and sets USED on each function those modules define whose name matches an executable identifier.
 * When support reports the last file it writes the graph as GraphML and RDF and lists
 * TRANSFERTARGET vertices without USED in a CSV, so it expects the graph to already hold the
 * package, module and function vertices with their CONTAINS and DEFINES edges.
 */
package com.midadex.lang.egl.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.egl.constants.EglConstants;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class DeadCodeAnalysis extends VertexTask implements IStandaloneTask, EglConstants {

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

    public TaskStatus execute(ITaskSupport support) throws Exception {

        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();
        Graph graph = support.getGraphCalls();
        TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

        // Process Package Declaration(s)
        ASTList packageList = initialList.retain("package");
        // Same derivation as in BuildInventory, so the module name built below has the same form
        // as the one the inventory created.
        String fileName = StringUtils.substringAfterLast(support.getFileName(), "-");
        String packageName;
        if (packageList.isEmpty()) {
            packageName = "default";
            CoreLogger.showWarning("No Package Declaration ", fileName);
        } else {
            packageName = packageList.getNext().getFirstElement().resolveBinaryTree(trc);
        }
        // Find the Module
        final Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, getVertexName(packageName, fileName));

        // Get the list of Modules visible within the package
        final Set<Vertex> setModules = getVisibleModules(initialList, graph, trc, vModule);

        // Process Functions
        initialList.retain("executable-identifier").process(new ASTCustomProcessor() {
            // Runs once per executable identifier; the name is matched against every visible
            // module, so if two of them define it, both functions are marked used.
            public void process(ASTElement elem) {
                String functionName = elem.getAttribute("text");
                ContentContainer<Boolean> ccFound = new ContentContainer<Boolean>(false);
                // Find the function among the visible modules
                for (Vertex vAccessor : setModules) {
                    for (Edge eFunction : vAccessor.getEdgeList(OntProperty.DEFINES)) {
                        Vertex vFunction = eFunction.getTargetVertex();
                        // When the base name is a dotted name like a.b.Report.egl.run, the part
                        // after the last dot, run, is the function name; the comparison is exact
                        // and case-sensitive.
                        String name = StringUtils.substringAfterLast(vFunction.getBaseName(), ".");
                        if (name.equals(functionName)) {
                            vFunction.setProperty(VertexProperty.USED, "true");
                            ccFound.setValue(true);
                        }
                    }
                }
                // The warning is only a report; an unmatched call changes nothing in the graph.
                if (!ccFound.getValue()) {
                    CoreLogger.showWarning("Funtion Undefined", functionName);
                }
            }
        });

        // Execute Global Processing when last file is reached
        if (support.isLastFile()) {

            PrintWriter outGlobalDeadCodeGraph = support.getSupplementalPrintWriter("target-global-graphml");
            PrintWriter outGlobalDeadCodeRdf = support.getSupplementalPrintWriter("target-global-rdf");
            PrintWriter outGlobalDeadCodeCsv = support.getSupplementalPrintWriter("target-global-csv");
            GraphFilter filter = new GraphFilterDefault();
            filter.setViewMode(ViewMode.BASE_NAME);
            GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGlobalDeadCodeGraph, filter);
            // Write the completed graph
            graph.toRDF(outGlobalDeadCodeRdf);
            // Generate the Unused Functions
            SortedSet<String> deadCode = new TreeSet<String>();
            for (Vertex vFuntion : graph.getVertexList(OntClass.TRANSFERTARGET)) {
                // Entry points are excluded by suffix: any base name ending in main, for example
                // a.b.Report.egl.main, is never listed even without USED.
                if (!vFuntion.hasProperty(VertexProperty.USED) && !vFuntion.getBaseName().endsWith("main")) {
                    deadCode.add(vFuntion.getBaseName());
                }
            }

            // The TreeSet makes this loop print each dead name once, in sorted order, one per CSV
            // line.
            for (String deadfunction : deadCode) {
                outGlobalDeadCodeCsv.println(deadfunction);
            }
        }

        return new TaskStatus();
    }

    /**
     * Builds the set of modules whose functions a file may call; because it is a set, a module
     * reached both through the file's own package and through an import appears once.
     */
    private Set<Vertex> getVisibleModules(ASTList initialList, final Graph graph, TreeResolverConfig trc,
        final Vertex vModule) {

        final Set<Vertex> setModules = new HashSet<Vertex>();
        // Define the enclosing Module as visible
        setModules.add(vModule);
        // Find the package
        Vertex vPackage = vModule.getFirstVertex(OntProperty.CONTAINED_BY, OntClass.PACKAGE);
        // Starting from the enclosing package also pulls in modules of every nested package, since
        // BuildInventory links parent packages to child packages with CONTAINS.
        walkAndCaptureModules(vPackage, setModules);
        // Process the wildcard import declarations
        initialList.retain("import").process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                String importName = elem.getNext().resolveBinaryTree(trc);
                // Only wildcard imports widen visibility; a single import such as a.b.Report is
                // ignored here.
                if (importName.endsWith(".*")) {
                    // For a.b.* the prefix is a.b, which must exist as a PACKAGE vertex; otherwise
                    // an error is logged and the import adds nothing.
                    String importNamePrefix = StringUtils.substringBefore(importName, ".*");
                    Vertex vPackage = graph.findVertex(OntClass.PACKAGE, importNamePrefix);
                    if (vPackage != null) {
                        walkAndCaptureModules(vPackage, setModules);
                    } else {
                        CoreLogger.showError("Package is not in Inventory", importNamePrefix);
                    }
                }
            }
        });
        return setModules;
    }

    /**
     * Depth-first walk over CONTAINS edges: MODULE targets are collected and any other target is
     * descended into as a package, so the set gains all modules at any depth below the start.
     */
    private void walkAndCaptureModules (Vertex vPackage, Set<Vertex> setModules) {

        // Walk the modules
        for (Edge eModule : vPackage.getEdgeList(OntProperty.CONTAINS)) {
            if (eModule.getTargetType() == OntClass.MODULE) {
                setModules.add(eModule.getTargetVertex());
            } else {
                walkAndCaptureModules(eModule.getTargetVertex(), setModules);
            }
        }

    }

    private String getVertexName (String packageName, String fileName) {

        return packageName + "." + fileName;
    }

}
