/*
 * Records the package structure and internal dependencies of one Java source file in the shared
 * graph named vertex-field. The source is parsed into an ASTDocument. The package name is resolved
 * from the first package element and combined with the file name to form the class path, and a
 * PACKAGE vertex is linked to that classifier by CONTAINS. Each import that resolves under the
 * fixed prefix then gets a USES edge from the classifier. Because the graph is shared, vertices
 * for the same path are looked up by that path when later files name it.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class GenerateCRUD Task, records in a shared graph that the package of the
 * specified Java source file contains its class and that the class uses its matching imports.
 */
public class GenerateCRUDImpl implements IStandaloneTask, CoreConstants {

    /** The configuration used to resolve paths as program text. */
    private static final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
    
    /**
     * Instantiates a new generate CRUD task.
     */
    public GenerateCRUDImpl() {
        super();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
     */
    @Override
    public TaskStatus execute(ITaskSupport support) {
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        Graph graph = support.getSingletonGraph("vertex-field");
        ASTElement packageElem = ast.getFirstDescendantOrSelf("package");
        // Files without a package element, or whose package element has no child to resolve, add
        // nothing to the graph.
        if (packageElem != null && packageElem.hasChild()) {
            // The class name is the file name up to its last dot, so Order.java gives Order; with
            // package a.b resolved below, the classifier path becomes a.b.Order.
            String name = StringUtils.substringBeforeLast(support.getFileName(), ".");
            // A hyphen cannot appear in a Java identifier, so such a file name cannot name a class
            // and the file is skipped.
            if (!name.contains("-")) {
                String pathPackage = packageElem.getFirstChild().resolveBinaryTree(trc);
                String path = pathPackage + "." + name;
                Vertex vClassifier = graph.findOrCreateVertex(OntClass.CLASSIFIER, path);
                Vertex vPackageName = graph.findOrCreateVertex(OntClass.PACKAGE, pathPackage);
                vPackageName.addEdge(OntProperty.CONTAINS, vClassifier);
                for (ASTElement importElem : ast.getDescendantsOrSelf("import")) {
                    if (importElem.hasChild()) {
                        String pathImport = importElem.getFirstChild().resolveBinaryTree(trc);
                        // Imports outside this prefix, including library imports, get no vertex
                        // and no edge.
                        if (pathImport.startsWith("com.example")) {
                            Vertex vImport = graph.findOrCreateVertex(OntClass.CLASSIFIER, pathImport);
                            vClassifier.addEdge(OntProperty.USES, vImport);
                        }
                    }
                }
            }
        }
        return new TaskStatus();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
     */
    @Override
    public boolean isRunOnce() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute()
     */
    @Override
    public boolean isAlwaysExecute() {
        return false;
    }

}
