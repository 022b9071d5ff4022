/*
 * Stores the given graph in the inherited _graph field and starts with an empty vertex stack; the
 * class defines no methods beyond its constructor.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.semantic.ASTVertexAbstract;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Stack;

public class VertexAnalyseBlocks extends ASTVertexAbstract implements CoreConstants {
    protected Stack<Vertex> _sourceStack = new Stack<>();

    public VertexAnalyseBlocks(Graph graph) throws Exception {
        _graph = graph;
    }
}
