package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.cobol.core.populate.LogicFieldGenerator;

/**
 * Builds field data in a graph from the Abstract Syntax Tree (AST) and writes it out as RDF.
 */
public class VertexCodeGraph implements IFrameworkGraphene, CoreConstants
{
    /**
     * Default constructor.
     */
    public VertexCodeGraph()
    {
        super();
    }

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
        TaskStatus result = new TaskStatus();

        // A fresh in-memory graph is made for each call, so nothing carries over between files and
        // the main vertex field is untouched.
        Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "dummy");


        LogicFieldGenerator sample = new LogicFieldGenerator(graph);

        // Unlike VerifyXMLSchema, the document is built from the input adapter itself rather than
        // its stream.
        ASTDocument dom = new ASTDocument(source);

        // Creates, in the sample graph, the fields in the level hierarchy.

        sample.generate(dom);

        // RDF is written only after generation, so the output holds every field created from this
        // one AST.
        graph.toRDF(target.getPrintWriter());

        return result;
    }
}
