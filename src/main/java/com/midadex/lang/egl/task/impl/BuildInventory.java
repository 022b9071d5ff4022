/*
 * Records one parsed source file in the graph from support.getGraphCalls(): a module vertex named
 * package.file, its package, every ancestor package of the dotted name, and a TRANSFERTARGET
 * vertex for each function, then writes the graph as RDF. Packages are joined parent to child by
 * CONTAINS edges and the module DEFINES each function, which is the shape DeadCodeAnalysis walks
 * to decide which functions a file can see.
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
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.egl.constants.EglConstants;

import org.apache.commons.lang3.StringUtils;

public class BuildInventory extends VertexTask implements IStandaloneTask, EglConstants {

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
        // Keeps only the text after the last dash, so a name like case_x-a.b-Report.egl, as
        // EglPreprocessImpl writes them, gives Report.egl, and a name with no dash gives an empty
        // string.
        String fileName = StringUtils.substringAfterLast(support.getFileName(), "-");
        String packageName;
        if (packageList.isEmpty()) {
            packageName = "default";
            CoreLogger.showWarning("No Package Declaration ", fileName);
        } else {
            // Only the first package declaration is used; its first element is rendered as program
            // text to get the dotted name.
            packageName = packageList.getNext().getFirstElement().resolveBinaryTree(trc);
        }
        // Create the Module
        final Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, getVertexName(packageName, fileName));
        // Add the Package
        Vertex vPackage = graph.findOrCreateVertex(OntClass.PACKAGE, packageName);
        vPackage.addEdge(OntProperty.CONTAINS, vModule);
        // Add the Parent Packages
        Vertex vPreviousParentPackage = vPackage;
        String shortPackageName = packageName;
        // Climbs one dot at a time: for a.b.c this adds a.b CONTAINS a.b.c and then a CONTAINS
        // a.b, while a name with no dot, such as default, adds no parents.
        while (shortPackageName.contains(".")) {
            shortPackageName = StringUtils.substringBeforeLast(shortPackageName, ".");
            Vertex vParentPackage = graph.findOrCreateVertex(OntClass.PACKAGE, shortPackageName);
            vParentPackage.addEdge(OntProperty.CONTAINS, vPreviousParentPackage);
            vPreviousParentPackage = vParentPackage;
        }

        // Process the Functions
        initialList.retain("function").getFirstDescendant("body").getFirstAncestor("identifier").process(new ASTCustomProcessor() {
            public void process(ASTElement elem) {
                String functionName = elem.getAttribute("text");
                // The vertex name joins module and function, so run in package a.b and file
                // Report.egl becomes a.b.Report.egl.run.
                Vertex vFunction = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, getVertexName(packageName, fileName) + "." + functionName);
                vModule.addEdge(OntProperty.DEFINES, vFunction);
            }
        });

        // Write the output
        graph.toRDF(support.getPrintWriter());

        return new TaskStatus();
    }

    private String getVertexName (String packageName, String fileName) {

        return packageName + "." + fileName;
    }

}
