/*
 * Builds module import links from a COBOL parse tree read as an XML stream. The first
 * data-division element decides whether the current source is a module or a module fragment. Each
 * copy statement in that division then adds an imports edge from that vertex to a fragment vertex
 * named by the copied identifier.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DataStructurePopulation implements CoreConstants {
    private final Graph _graph;

    public DataStructurePopulation(Graph graph, String cobolSourceFilePath) {
        _graph = graph;
    }

    public void populate(InputStream fis, String moduleNameOfCurrentSource) throws ParserConfigurationException, SAXException, IOException {

        ASTDocument ast = new ASTDocument(fis);

        // Only the first data division is read; if the tree has none, the graph is left untouched.
        ASTElement dataDiv = ast.getFirstDescendantOrSelf("data-division");
        if (dataDiv != null) {

            // Get the source and detect what type it is.
            Vertex vertexParent;
            if (dataDiv.getAttribute("source").equals("main")) {
                // Names are upper-cased so that sources differing only in letter case resolve to
                // the same vertex through find-or-create.
                vertexParent = _graph.findOrCreateVertex(OntClass.MODULE, moduleNameOfCurrentSource.toUpperCase());
            } else {
                vertexParent = _graph.findOrCreateVertex(OntClass.MODULEFRAGMENT, moduleNameOfCurrentSource.toUpperCase());
            }

            for (ASTElement elem : dataDiv.getDescendantsOrSelf("copy")) {
                ASTElement identifier = elem.getFirstChild("identifier");
                // A copy element with no identifier child adds nothing.
                if (identifier != null) {
                    Vertex vertexCopy = _graph.findOrCreateVertex(OntClass.MODULEFRAGMENT, identifier.getAttribute("text").toUpperCase());
                    vertexParent.addEdge(OntProperty.IMPORTS, vertexCopy);
                }
            }
        }
    }

}
