/*
 * Reshapes the if, then and else elements of a parsed AST document by modelling them as vertices
 * in an in-memory graph. rightEdge first builds the graph: each such element becomes a vertex
 * keyed by its id attribute, chained from a RIGHT_EDGE start vertex by NEXT_IN_SEQUENCE edges. It
 * then walks that chain and moves then and else elements under the element their CONTAINED_BY edge
 * points to, using the shared _domMap from vertex name to element, before serialising the
 * document. buildVertexFieldRight must run before buildRightStructure because it creates _graph
 * and fills _domMap.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.semantic.ASTVertexAbstract;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.impl.GraphImpl;

import java.io.InputStream;
import java.util.Stack;

public class AnalyseVertexLogic extends ASTVertexAbstract implements CoreConstants {

  protected ASTDocument _dom = null;

  public AnalyseVertexLogic(final InputStream is) throws Exception {
    _dom = new ASTDocument(is);
    _dom.getDocumentElement().setAttribute("xmlns:midadex", "http://vendor.example/ns#");
  }

  public InputStream rightEdge(final String fileName) throws Exception {
    buildVertexFieldRight();
    processRightEdge();
    _dom.adoptFollowingNamedSiblings("if", new String[] { "then" });
    _dom.adoptFollowingNamedSiblings("if", new String[] { "else" });
    CoreLogger.updateHistory(_dom);
    return _dom.toInputStream();
  }

  private void processRightEdge() throws Exception {
    buildRightStructure();
  }

  private void buildRightStructure() throws Exception {
    final Stack<String> stack = new Stack<String>();
    Vertex vertex = _graph.findOrCreateVertex(OntClass.ENTITY, "RIGHT_EDGE");
    // Skips the start vertex, which has no element in _domMap.
    vertex = getNextVertex(vertex);
    while (vertex != null) {
      final String name = vertex.getName();
      // A name seen twice ends the walk, so a cycle in the chain cannot loop forever.
      if (stack.contains(name)) {
        CoreLogger.info("Circular reference at \"" + name + "\"");
        break;
      } else {
        stack.push(name);
      }
      // The description holds the element name set in getVertexRight, so this picks out then and
      // else vertices.
      if (StringUtilities.matchByNameIgnoreCase(vertex.getDescription(), new String[] { "then", "else" })) {
        final Edge edge = vertex.getFirstEdge(OntProperty.CONTAINED_BY);
        if (edge != null) {
          final Vertex targetVertex = edge.getTargetVertex();
          final ASTElement elemSource = _domMap.get(vertex.getName());
          final ASTElement elemTarget = _domMap.get(targetVertex.getName());
          // If a then element comes first, its CONTAINED_BY target is RIGHT_EDGE, which has no
          // element, so nothing moves.
          if (elemTarget != null) {
            // Detaching first leaves the element with one parent after the append.
            elemSource.detachFromParent();
            elemTarget.appendChild(elemSource);
          }
        }
      }
      vertex = getNextVertex(vertex);
    }
  }

  private void buildVertexFieldRight() throws Exception {
    final OntProperty CONTAINS = OntProperty.CONTAINS;
    final OntProperty NEXT_IN_SEQUENCE = OntProperty.NEXT_IN_SEQUENCE;
    _graph = VertexFactory.getInstance().createGraph(VertexPersistence.MEMORY_BASED_VERTEX, "AST");
    // Anchors the sequence chain; buildRightStructure starts its walk from this vertex.
    Vertex vertexPrev = createVertex("RIGHT_EDGE");
    for (final ASTElement elem : _dom.getDescendantsOrSelf(new String[] { "if", "then", "else" })) {
      Vertex vertex = getVertexRight(elem);
      _domMap.put(vertex.getName(), elem);
      // For elements if, then, else in that order the chain is RIGHT_EDGE to if to then to else.
      vertexPrev.addEdge(NEXT_IN_SEQUENCE, vertex);
      final Stack<Vertex> stack = new Stack<Vertex>();
      if (elem.testName(new String[] { "if" })) {
        stack.push(vertex);
      } else if (elem.testName(new String[] { "then" })) {
        // A then points back to the vertex just before it, such as the if it follows.
        vertex.addEdge(OntProperty.CONTAINED_BY, vertexPrev);
      } else if (elem.testName(new String[] { "else" })) {
        // When no earlier if qualifies, the else gets no CONTAINS edge.
        final Vertex vertexIf = findPreviousAvailableVertex(vertex);
        if (vertexIf != null) {
          vertexIf.addEdge(CONTAINS, vertex);
        }
      }
      // SET PREV_VERTEX
      vertexPrev = vertex;
    }
  }

  private Vertex findPreviousAvailableVertex(final Vertex vertex) throws Exception {
    Vertex result = null;
    Vertex current = getPrevVertex(vertex);
    final Stack<Vertex> stack = new Stack<Vertex>();
    while (current != null) {
      // Guards against a cycle in the backward walk.
      if (stack.contains(current)) {
        CoreLogger.warning("Circular Stack");
        break;
      } else {
        stack.push(current);
      }
      // Walking back from an else over a then reaches an if with zero CONTAINS edges and picks it;
      // an if that already has two is passed over for an earlier one.
      if (current.getDescription().compareToIgnoreCase("if") == 0
          && current.getEdgeCount(new OntProperty[] { OntProperty.CONTAINS }) != 2) {
        result = current;
        break;
      }
      current = getPrevVertex(current);
    }
    return result;
  }

  private Vertex getVertexRight(final ASTElement elem) throws Exception {
    final GraphImpl field = (GraphImpl) _graph;
    // Elements sharing an id reuse one vertex, and the later element replaces the earlier one in
    // _domMap.
    Vertex vertex = field.findVertex(OntClass.TOKEN, elem.getAttribute("id"));
    if (vertex == null) {
      vertex = createVertex(elem.getAttribute("id"));
    }
    // Stores the tag name that later comparisons on the description test.
    vertex.setDescription(elem.getName());
    _domMap.put(vertex.getName(), elem);
    return vertex;
  }

}
