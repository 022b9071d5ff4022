package com.midadex.lang.java.task.impl;

import com.midadex.common.analysis.ASTJava;
import com.midadex.common.analysis.JavaConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;

/**
 * The Class JavaASTBuilderImpl builds a fully qualified AST and returns a DOM with enclosing definition.
 * It also records in the main graph which classifiers the module uses.
 */
public class JavaASTBuilderImpl implements IStandaloneTask, JavaConstants {
    
    /**
     * Instantiates a new java AST builder implementation.
     */
    public JavaASTBuilderImpl() {
        super();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception, IOException, ClassNotFoundException {
        Graph graph = support.getGraphMain();  //Graph is global
        TaskStatus result = new TaskStatus();
        ASTJava ast = new ASTJava(support.getSource().getStream());
        // The AST is built against the global main graph, which is shared with other files.
        ast.buildAst(support.getFileName(), graph);
        // The DOM replaces the task's target stream before the uses edges are added.
        support.getTarget().setStream(ast.dom2InputStream(true));
        buildAndSaveGraphs(support, ast);
        return result;
    }

    /**
     * Adds uses edges from the module to the data types and imports it references.
     * @param support the support
     * @param ast the ast
     */
    private void buildAndSaveGraphs(ITaskSupport support, ASTJava ast) throws ClassNotFoundException, IOException {
        Graph graph = support.getGraphMain();
        
        ASTElement elemPackage = ast.getFirstDescendantOrSelf("package");
        String packageName;
        if (elemPackage != null)
        {
            packageName = elemPackage.getAttribute("text");
        }
        else
        {
            // Files without a package are keyed as default.FileName. The file name is used as
            // given, extension included.
            packageName = "default";
        }
        Vertex vModule = graph.findOrCreateVertex(OntClass.CLASSIFIER, packageName + "." + support.getFileName());
        
        for (ASTElement elem : ast.getDescendantsOrSelf("data-type", "import")) {
            String targetName = elem.getAttribute("text");
            //data types (which are targets of edges) must have dots in java
            if (!targetName.contains(".")) {
                // Names without a dot are skipped: primitives and unqualified types make no edge.
                continue;
            } else  if (targetName.endsWith("."))  {  //if the path ends with a . send warning and do not inject into model.
                support.error("Data Path Ends With DOT : " + elem);
            } else if (targetName.trim().isEmpty())  {
                support.error("Data Path Ends IS EMPTY : " + elem);
            } else {
                //to accommodate generically returned wild card imports and data types only continue here
                if (!targetName.contains("?")) {
                    Vertex vTarget = graph.findOrCreateVertex(OntClass.CLASSIFIER, targetName);
                    vModule.addEdge(OntProperty.USES, vTarget);
                }
            }
        }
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
