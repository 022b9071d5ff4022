/*
 * Builds an SSA-style use graph from an assembler AST. buildSSA starts one depth-first walk with a
 * fresh map from name to SSAItem, and the map lives for the whole walk, so definitions build up in
 * document order. Assignment elements tag their identifiers with an "ssa" attribute and link each
 * left-side vertex to every right-side vertex with a USES edge. Condition elements only tag their
 * identifiers and create vertices for them. getVertexClass classifies every identifier that is
 * handled.
 */
package com.midadex.lang.tpf;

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

public class TpfSSAProcessing implements CoreConstants, TpfConstants
{
    public void buildSSA(ASTDocument ast, Graph graphSSA)
    {
        Map<String, SSAItem> mapSSA = new HashMap<String, SSAItem>();
        walkAndBuildSSA(ast.getDocumentElement(), mapSSA, graphSSA);
    }

	private void walkAndBuildSSA(
		ASTElement elem,
		Map<String, SSAItem> mapSSA,
	    Graph graphSSA)
	{
		String name = elem.getName();
		Set<Vertex> rhsSet = new HashSet<Vertex>();
		Set<Vertex> lhsSet = new HashSet<Vertex>();

		// Find out variable names in rhs sections
		// Find out variable names in lhs sections
		// Link each lhs vertex to the rhs vertices it uses

		switch (name)
		{
		// The right side is processed before the left, so a name that is both used and defined in
		// one assignment is tagged with its existing reference before addDefinition runs for it.
		case "eq-assign":
		{
			if (
				elem.hasChild("rhs") &&
				elem.hasChild("lhs")
			)
			{
                elem.getChildren("rhs")
                  .getDescendants("identifier")
                  .process(new ASTCustomProcessor(){

                    @Override
                    public void process(ASTElement elem)
                    {
                        String nameRhs = addSSA(elem, mapSSA);
                        SSAItem ssaRhs = mapSSA.get(nameRhs);
                        // Null when the identifier has no text attribute; such identifiers are
                        // skipped.
                        if (ssaRhs == null)
                            return;
                        String varRhs = ssaRhs.getReference();
                        elem.setAttribute("ssa", varRhs);
                        OntClass occRhs = getVertexClass(elem);
                        rhsSet.add(graphSSA.findOrCreateVertex(occRhs, varRhs));
                    }});

                elem.getChildren("lhs")
                  .getDescendants("identifier")
                  .process(new ASTCustomProcessor(){

                    @Override
                    public void process(ASTElement elem)
                    {
                        String nameLhs = addSSA(elem, mapSSA);
                        SSAItem ssaLhs = mapSSA.get(nameLhs);
                        if (ssaLhs == null)
                            return;
                        String varLhs;

                        // An identifier that already carries "ssa" keeps that version, so handling
                        // it again adds no second definition.
                        if (elem.hasAttribute("ssa"))
                        {
                            varLhs = elem.getAttribute("ssa");
                        }
                        else
                        {
                            varLhs = ssaLhs.addDefinition();
                            elem.setAttribute("ssa", varLhs);
                        }

                        OntClass occLhs = getVertexClass(elem);
                        lhsSet.add(graphSSA.findOrCreateVertex(occLhs, varLhs));
                    }});

                // Every lhs vertex gets an edge to every rhs vertex, so two targets and three
                // distinct sources give six USES edges.
                for (Vertex vLhs : lhsSet)
                    for (Vertex vRhs : rhsSet)
                        vLhs.addEdge(OntProperty.USES, vRhs);
			}
			else
            {
                // Assignment without rhs/lhs children: reference the element itself

                SSAItem ssa = mapSSA.get(addSSA(elem, mapSSA));
                // When an assignment lacks either child, the element's own text is looked up, and
                // only a vertex is created, with no edges.
                String var = ssa.getReference();

                graphSSA.findOrCreateVertex(getVertexClass(elem),var);
            }
		}
		break;

		case "condition":
		{
            // Every identifier in a condition is a use

			elem.getDescendants("identifier")
			  .process(new ASTCustomProcessor(){

                @Override
                public void process(ASTElement elem)
                {
                    String nameRhs = addSSA(elem, mapSSA);
                    SSAItem ssaRhs = mapSSA.get(nameRhs);

                    if (ssaRhs != null)
                    {
                        String varRhs = ssaRhs.getReference();
                        elem.setAttribute("ssa", varRhs);
                        OntClass occRhs = getVertexClass(elem);
                        rhsSet.add(graphSSA.findOrCreateVertex(occRhs, varRhs));
                    }
                }});
		}
		break;

		default:
			break;
		}

        // Children are walked after the current element, so an enclosing assignment takes its
        // versions before any assignment nested inside it.
        for (ASTElement child : elem.getChildren()){
        	walkAndBuildSSA(child, mapSSA, graphSSA);
        }
	}

    private OntClass getVertexClass(ASTElement elemRhs)
    {
        OntClass occRhs;
        String nameRhs = elemRhs.getAttribute("text");

        // Register names such as "R11" become containers marked internal, and any other text, e.g.
        // "COUNT", becomes a variable marked external; the attribute is written onto the element
        // as a side effect.
        if (nameRhs.matches("R\\d+"))
        {
            occRhs = OntClass.CONTAINER;
            elemRhs.setAttribute("classification", "internal");
        }
        else
        {
            occRhs = OntClass.VARIABLE;
            elemRhs.setAttribute("classification", "external");
        }
        return occRhs;
    }

    private String addSSA(ASTElement elem, Map<String, SSAItem> mapSSA)
    {
        String name = elem.getAttribute("text");

        // Creates the SSAItem the first time a name is seen, and later calls reuse it. The name is
        // returned even when null, so the caller's map lookup then gives null.
        if (name!=null && !mapSSA.containsKey(name))
        {
            mapSSA.put(name, new SSAItem(name));
        }

        return name;
    }
}
