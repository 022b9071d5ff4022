/*
 * Builds import edges from a module's COPY statements into a shared graph, working from a token
 * stream parsed into an AST element list. parse first creates the module vertex and locates the
 * procedure and data divisions with getDivision, which stores each division's index in the list as
 * its POSITION property. Only then does it scan the copy elements. Each copybook name becomes a
 * module-fragment vertex. Comparing the copy's list index with the procedure division's POSITION
 * decides which division vertex receives the IMPORTS edge.
 */
package com.midadex.lang.cobol.token;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.InputStream;

/**
 * <p>Class that provides the matrix generation into the Graph by processing the COPY structures.</p>
 *
 */
public class  IncludeMatrix implements CoreConstants
{
  public void parse(final InputStream  isTokens, 
                    final String       name,
                    final Graph        mainGraph,
                    final TimingUtilities tu) throws Exception
  {
    tu.printElapsedTime("start");
    final ASTDocument ast = new ASTDocument(isTokens);
    final ASTList initialList = ast.getElementList();
    
    tu.printElapsedTime("AST");
    final String moduleName = name.toUpperCase();
    // The upper-cased name is the vertex key, so the same module name in a different case reuses
    // one vertex.
    final Vertex vModule = mainGraph.findOrCreateVertex(OntClass.MODULE, moduleName);
 
    Vertex vDataDiv, vProcDiv;

    tu.printElapsedTime("COPY LOOP");

    /*
     * Locate the divisions
     */
    vProcDiv = getDivision(mainGraph, vModule, initialList, "procedure-division");
    // Both divisions are located before the copy loop because the loop reads the POSITION property
    // that getDivision sets on them.
    vDataDiv = getDivision(mainGraph, vModule, initialList, "data-division");
    
    final ASTList copies = initialList.retain(new String[]{"copy"});
    tu.printElapsedTime("get copies");
    for (final ASTElement elem: copies)
    {
      // The name is the first following element tagged as identifier or a quoted string; a copy
      // with none of these is skipped.
      final ASTElement elemIdentifier = elem.getNext(new String[]{"identifier","double-quoted-string","single-quoted-string"});
      if (elemIdentifier != null)
      {
        // Decodes the text, removes single and then double quotes and upper-cases it, so quoted
        // and unquoted spellings of one copybook map to the same fragment vertex.
        final String includeName = StringUtilities.removeDoubleQuotes(StringUtilities.removeSingleQuotes(StringUtilities.internalDecode(elemIdentifier.getAttribute("text")))).toUpperCase();
        final Vertex vCopy = markVertexField(includeName, mainGraph, vModule);
        {
           final int indexElem = initialList.indexOf(elem);
           if (vProcDiv != null)
           {
             final Integer indexProcDiv = vProcDiv.getIntegerProperty(VertexProperty.POSITION);
             // Example: with the procedure division at index 120, a copy at 150 is imported by the
             // procedure division and a copy at 40 by the data division.
             if (indexProcDiv < indexElem) 
             {
               vProcDiv.addEdge(OntProperty.IMPORTS, vCopy);
             }
             else 
             {
               if (vDataDiv != null){vDataDiv.addEdge(OntProperty.IMPORTS, vCopy);}
             }          
           }
           else 
           {
             // Without a procedure division every copy goes to the data division; with neither
             // division the fragment vertex is still created but gets no IMPORTS edge.
             if (vDataDiv != null){vDataDiv.addEdge(OntProperty.IMPORTS, vCopy);}
           }
        }
      }
    }
    tu.printElapsedTime("END COPY LOOP");
  }
  
  /**
   * Takes the first element with the given tag and creates a scope vertex named "<module base
   * name>-<division>", with the element's index in the full list as POSITION and a CONTAINS edge
   * from the module; returns null when the tag is absent.
   */
  public Vertex getDivision(final Graph mainGraph, final Vertex vModule, final ASTList initialList, final String division)
  {
    final ASTList divisionList = initialList.retain(new String[]{division});
    final ASTElement divElem = divisionList.getFirstElement();
    final int index = initialList.indexOf(divElem);
    final Vertex vDivision; 
    if (index != -1)
    {
      vDivision = mainGraph.findOrCreateVertex(OntClass.SCOPE, vModule.getBaseName()+"-"+division);
      vDivision.setProperty(VertexProperty.POSITION, index);
      vModule.addEdge(OntProperty.CONTAINS, vDivision);
    }
    else
    {
      vDivision = null;
    }
    return vDivision;
  }

  
  /**
   * The copybook name alone keys the fragment vertex, so repeated copies of one copybook share a
   * vertex.
   */
  private Vertex markVertexField(final String includeName, final Graph mainGraph, final Vertex vModule) throws Exception
  {
    return mainGraph.findOrCreateVertex(OntClass.MODULEFRAGMENT, includeName);
  }
  
}
