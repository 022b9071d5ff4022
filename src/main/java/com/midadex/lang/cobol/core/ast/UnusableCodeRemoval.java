/*
 * Removes labels that nothing transfers control to: each label whose text has no transfer-target
 * vertex with that ID in the graph is detached from its parent, and the edited AST is written out
 * as a new stream.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.vertex.Graph;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class UnusableCodeRemoval implements CoreConstants {
    /**
     * Graph given at construction and consulted for every label.
     */
    private final Graph _graph;

    public UnusableCodeRemoval(Graph graph) {
        _graph = graph;
    }

    public InputStream removeUnreachableCode(InputStream isSource, String fileName,boolean testParameters) throws ParserConfigurationException, SAXException, IOException {
        ASTDocument ast = new ASTDocument(isSource);

        for (ASTElement elem : ast.getDescendantsOrSelf("label")) {
            String targetID = elem.getAttribute("text");
            if (_graph.findVertex(OntClass.TRANSFERTARGET,targetID) == null) {
                elem.detachFromParent();
            }
        }
        return ast.toInputStream();
    }
}
