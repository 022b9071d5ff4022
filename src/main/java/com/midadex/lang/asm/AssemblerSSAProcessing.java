/*
 * Walks an assembler syntax tree depth first and gives each identifier a static-single-assignment
 * name, keeping versions in a map from identifier text to SSAItem that is shared across the whole
 * walk of one document. Reads in conditions and on assignment right-hand sides take an item's
 * current reference. Left-hand sides get a new definition. Each complete assignment links its left
 * vertices to its right vertices with USES edges in the given graph.
 */
package com.midadex.lang.asm;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.ssa.SSAItem;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AssemblerSSAProcessing implements CoreConstants, TpfConstants {

  public void buildSSA(final ASTDocument ast, final Graph graphSSA) {
    final Map<String, SSAItem> mapSSA = new HashMap<>();
    walkAndBuildSSA(ast.getDocumentElement(), mapSSA, graphSSA);
  }

  private void walkAndBuildSSA(final ASTElement elem, final Map<String, SSAItem> mapSSA, final Graph graphSSA) {
    final String name = elem.getName();
    final Set<Vertex> rhsSet = new HashSet<>();
    final Set<Vertex> lhsSet = new HashSet<>();
    switch (name) {
      case "condition":
        // Every identifier below a condition counts as a read: it is stamped with the item's
        // current reference and given a vertex, but no edges are added for conditions.
        elem.getDescendants("identifier").process(new ASTCustomProcessor() {
          @Override
          public void process(final ASTElement elem) {
            final String nameRhs = addSSA(elem, mapSSA);
            final SSAItem ssaRhs = mapSSA.get(nameRhs);
            if (ssaRhs != null) {
              final String varRhs = ssaRhs.getReference();
              elem.setAttribute("ssa", varRhs);
              final OntClass occRhs = getVertexClass(elem);
              rhsSet.add(graphSSA.findOrCreateVertex(occRhs, varRhs));
            }
          }
        });
        break;
      case "eq-assign":
        // Only an assignment with both sides creates USES edges. The right side is processed first
        // so that in R1 = R1 + R2 the read of R1 takes the reference from before the new
        // definition made for the left side.
        if (elem.hasChild("rhs") && elem.hasChild("lhs")) {
          elem.getChildren("rhs").getDescendants("identifier").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
              final String nameRhs = addSSA(elem, mapSSA);
              final SSAItem ssaRhs = mapSSA.get(nameRhs);
              final String varRhs = ssaRhs.getReference();
              elem.setAttribute("ssa", varRhs);
              final OntClass occRhs = getVertexClass(elem);
              rhsSet.add(graphSSA.findOrCreateVertex(occRhs, varRhs));
            }
          });
          elem.getChildren("lhs").getDescendants("identifier").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
              final String nameLhs = addSSA(elem, mapSSA);
              final SSAItem ssaLhs = mapSSA.get(nameLhs);
              String varLhs;
              // An identifier that already carries an ssa attribute keeps it and adds no further
              // definition.
              if (elem.hasAttribute("ssa")) {
                varLhs = elem.getAttribute("ssa");
              } else {
                varLhs = ssaLhs.addDefinition();
                elem.setAttribute("ssa", varLhs);
              }
              final OntClass occLhs = getVertexClass(elem);
              lhsSet.add(graphSSA.findOrCreateVertex(occLhs, varLhs));
            }
          });
          // Every left vertex is linked to every right vertex, so two targets and three sources
          // give six USES edges.
          for (final Vertex vLhs : lhsSet) {
            for (final Vertex vRhs : rhsSet) {
              vLhs.addEdge(OntProperty.USES, vRhs);
            }
          }
          break;
        } else {
          // An assignment missing either side registers its own text and only makes sure a vertex
          // exists for the current reference.
          final SSAItem ssa = mapSSA.get(addSSA(elem, mapSSA));
          final String var = ssa.getReference();
          graphSSA.findOrCreateVertex(getVertexClass(elem), var);
          break;
        }
      default:
    }
    // Children are visited after their parent and in child order, and that order fixes the order
    // in which definitions are numbered.
    for (final ASTElement child : elem.getChildren()) {
      walkAndBuildSSA(child, mapSSA, graphSSA);
    }
  }

  /**
   * The whole text must be R followed by digits. "R12" becomes a CONTAINER marked internal, while
   * "R" or "RA" becomes a VARIABLE marked external, and the classification attribute is written as
   * a side effect.
   */
  private OntClass getVertexClass(final ASTElement elemRhs) {
    final String nameRhs = elemRhs.getAttribute("text");
    final OntClass occRhs;
    if (nameRhs.matches("R\\d+")) {
      occRhs = OntClass.CONTAINER;
      elemRhs.setAttribute("classification", "internal");
    } else {
      occRhs = OntClass.VARIABLE;
      elemRhs.setAttribute("classification", "external");
    }
    return occRhs;
  }

  /**
   * Creates an SSAItem the first time a text is seen and returns the text as the map key. Later
   * calls with the same text reuse the existing item.
   */
  private String addSSA(final ASTElement elem, final Map<String, SSAItem> mapSSA) {
    final String name = elem.getAttribute("text");
    if (name != null && !mapSSA.containsKey(name)) {
      mapSSA.put(name, new SSAItem(name));
    }
    return name;
  }

}
