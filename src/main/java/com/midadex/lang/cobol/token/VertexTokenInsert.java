/*
 * Splices the tokens of COPY copybooks into a module's token graph and records each copybook as an
 * import of the module in a separate result graph. addTokens scans the local graph for copy
 * tokens, resolves each copybook name and file path, and hands off to importCopybook.
 * importCopybook loads the copybook file into its own graph and cuts the module's NEXT_IN_SEQUENCE
 * chain after the end of the COPY line. It then uses includeVertex to clone every copybook token
 * into the module's graph under a per-copy suffix. An end-include token reconnects the chain to
 * the rest of the module.
 */
package com.midadex.lang.cobol.token;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.constraint.SelfLoopConstraint;
import com.midadex.framework.vertex.constraint.UniquenessConstraint;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.impl.VertexTraceImpl;
import com.midadex.framework.vertex.persistence.rdf.VertexLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;

/**
 * <p>Class that inlines the tokens of COPY copybooks into the token graph.</p>
 * 
 */
public class VertexTokenInsert implements CoreConstants
{

  /**
   * A single timer reports all checkpoints of addTokens and importCopybook.
   */
  TimingUtilities _tu = new TimingUtilities(false);
  
  /**
   * <p>Replaces each COPY statement of the local graph with the tokens of the copybook.</p>
   * @param  resultantGraph the graph receiving the module and copybook vertices
   * @param  localGraph     the token graph of the module
   * @param  moduleName     name of the module
   * @param  includeDir     directory containing the copybooks
   * @param  extension      copybook file extension
   * @param  root           root directory, containing the sources
   * @param  encoding       stream encoding
   */
  public void addTokens(final Graph resultantGraph, final Graph localGraph, final String moduleName, 
                        final String includeDir, final String extension, final String root, 
                        final String encoding) throws Exception
  {
    /*
     * Add the token constraints
     */   
    localGraph.addBehaviour(OntClass.TOKEN, UniquenessConstraint.getInstance(new OntProperty[] 
                            {
                                OntProperty.NEXT_IN_SEQUENCE
                            }
                            ));
    // These behaviours are registered before the copy loop, so they are in place when copybook
    // tokens are added.
    localGraph.addBehaviour(OntClass.TOKEN, UniquenessConstraint.getInstance(new OntProperty[] 
                            {
                                OntProperty.CONTAINS
                            }
                            ));

    localGraph.addBehaviour(OntClass.TOKEN, new SelfLoopConstraint());
     
    // The module is a classifier vertex in the result graph; each resolved copybook gets a traced
    // IMPORTS edge from it.
    Vertex vertexModule = resultantGraph.findOrCreateVertex(OntClass.CLASSIFIER, moduleName);
    int count = 0;
    /*
     * Process each COPY statement
     */
    _tu.printElapsedTime("Begin Loop");
    for (final Iterator<Vertex> iter = localGraph.getIterator(); iter.hasNext(); )
    {
      final Vertex importVertex = iter.next();
      if (importVertex.testProperty(VertexProperty.TAG, "copy") == true)
      {
        _tu.printElapsedTime("Begin Import");
        /*
         * Get the identifier
         */
        Vertex vertexName =  importVertex.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE);
        // Walks forward from the copy token to the first identifier. If a token whose text starts
        // with a double or single quote comes first, the name is quoted and vertexName is set to
        // null, so the copy is skipped; reaching the chain's end has the same result.
        while (vertexName != null)
        {
          if (vertexName.testProperty(VertexProperty.TAG, "identifier") == true)
          {
            break;
          }
          final String nameText = StringUtilities.internalDecode(vertexName.getProperty(VertexProperty.TEXT));
          if (nameText != null && (nameText.startsWith("\"") || nameText.startsWith("'")))
          {
            vertexName = null;
            break;
          }
          
          vertexName =  vertexName.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE);
        }
        
        if (vertexName != null)
        {
          // The upper-cased identifier text names both the fragment vertex and the copybook file.
          final String fragmentName = vertexName.getProperty(VertexProperty.TEXT).toUpperCase();
          _tu.printElapsedTime("Begin Mark 0");
          final Vertex vertexImport = resultantGraph.findOrCreateVertex(OntClass.MODULEFRAGMENT,fragmentName.toUpperCase());
          _tu.printElapsedTime("Begin Mark 1");
          // The trace carries the copy token's base name, tying the import edge to the statement
          // that produced it.
          vertexModule.addTracedRel(OntProperty.IMPORTS, vertexImport, new VertexTraceImpl(importVertex.getBaseName()));
          _tu.printElapsedTime("Begin Mark 2");
  
  
          // Example: root "/src", extension "cpy" and fragment CUST give "/src" followed by the
          // canonicalized include directory and then "CUST.cpy"; no separator is inserted here
          // between the pieces.
          final String includePath = root.concat(FileUtilities.cannonicalizePath(includeDir, true, true)).concat(fragmentName).concat(".").concat(extension);
          _tu.printElapsedTime("Begin Mark");
          /*
           * Now handle the actual copy
           */
          try
          {
            // The counter rises before every attempt, including those whose file is missing.
            // Suffixes are therefore _1, _2 and so on in copy order, and two copies of the same
            // copybook produce distinct token vertices.
            count++;
            importCopybook(importVertex, vertexImport, includePath, vertexName, encoding, "_".concat(Integer.toString(count)));
          }
          catch (FileNotFoundException e)
          {
            // A missing file only records the fragment under a shared MISSING_MODULE vertex; the
            // token chain stays unchanged and the loop goes on, while other exceptions propagate.
            final Vertex vertexMissing = resultantGraph.findOrCreateVertex(OntClass.MODULE, "MISSING_MODULE");
            vertexMissing.addEdge(OntProperty.DEFINES_BEHAVIOUR, vertexImport);
          }
        }
        _tu.printElapsedTime("End Import");
      }
    }
  }
 
  /**
   * Returns the token after the cut. When no eol follows the name, the result is null, nothing is
   * loaded and the chain is unchanged; a copybook with no first token also leaves the chain
   * unchanged.
   */
  private Vertex importCopybook(final Vertex resultantImportVertex, final Vertex vertexContainingImport, 
                                final String includePath, final Vertex nameVertex, final String encoding,
                                final String suffix) throws Exception
  {     
     /*
      * Find the eol
      */
     final Vertex vertexAfterCut = getCutPoint(nameVertex);
     if (vertexAfterCut != null)
     {
       final Graph graphFieldMain = nameVertex.getVertexField();
       
       // Given how getCutPoint stops, this predecessor is the eol token that ends the COPY line.
       final Vertex       vertexBeforeCut = vertexAfterCut.getFirstVertex(OntProperty.PREVIOUS_IN_SEQUENCE);
       final File         file            = new File(includePath);
       final Graph        importGraph     = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, includePath);
       final VertexLoader vertexLoader    = new VertexLoader(importGraph);
       vertexLoader.loadContent(FileUtilities.getByteArrayInputStream(file, encoding, encoding));
       final Vertex importRoot    = importGraph.findOrCreateVertex(OntClass.ENTITY, "ROOT");
       // The copybook's first token is taken as the first CONTAINS target of the ROOT entity,
       // which is deactivated once that start token is known.
       Vertex importVertex  = importRoot.getFirstVertex(OntProperty.CONTAINS);
       importRoot.deactivate();
       
       if (importVertex != null)
       {
         /*
          * Add the include tag
          */
         resultantImportVertex.addProperty(VertexProperty.TAG, "include");
         // The eol's old successor link is removed so the eol can point at the copybook's first
         // clone instead.
         vertexBeforeCut.deleteEdgeAndInverse(OntProperty.NEXT_IN_SEQUENCE, vertexAfterCut);
         // The first token is cloned here so the eol can be linked to it; the loop below reaches
         // it again and findOrCreateVertex returns the same clone.
         Vertex importedVertex = includeVertex(importVertex, graphFieldMain, suffix);
         vertexBeforeCut.addEdge(OntProperty.NEXT_IN_SEQUENCE, importedVertex);
         
         vertexContainingImport.setTrace(new VertexTraceImpl(importVertex.getBaseName()));
         
         _tu.printElapsedTime("Begin Copy");
         /*
          * Copy the copybook tokens in sequence
          */
         while (importVertex != null)
         {
           // Each step moves the fragment vertex's trace to the token being copied, so after the
           // loop it names the copybook's last token.
           vertexContainingImport.setTrace(new VertexTraceImpl(importVertex.getBaseName()));
           // includeVertex also copies outgoing edges, so the NEXT_IN_SEQUENCE links between
           // copybook tokens are rebuilt among the suffixed clones.
           importedVertex = includeVertex(importVertex, graphFieldMain, suffix);
           importVertex   = importVertex.getNextVertex(OntProperty.NEXT_IN_SEQUENCE);
         }
         // importedVertex is the last clone and has no successor inside the copybook. The new
         // end-include token links it to the token after the cut, both as next token and as JUMP
         // target, giving eol, copybook tokens, end-include, then the rest of the module.
         if (importedVertex != null)
         {
           final Vertex endImport = vertexBeforeCut.getVertexField().findOrCreateVertex(OntClass.TOKEN);
           endImport.addProperty(VertexProperty.TAG, "end-include");
           importedVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, endImport);
           endImport.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertexAfterCut);
           endImport.addEdge(OntProperty.JUMP, vertexAfterCut);
         }
       }
     }
     return vertexAfterCut;
  }
  
  /**
   * Starts at the name token itself and stops one step past the first eol token, returning null if
   * the chain ends first; example: CUST, ".", eol, MOVE returns MOVE.
   */
  private Vertex getCutPoint(final Vertex nameVertex) throws Exception
  {
    /*
     * Advance to the token following the eol
     */
    Vertex vertexAfterCut = nameVertex;
    while(vertexAfterCut != null)
    {     
      final Vertex vertexBeforeCut = vertexAfterCut;
      vertexAfterCut = vertexAfterCut.getFirstVertex(OntProperty.NEXT_IN_SEQUENCE);
      if (vertexBeforeCut != null)
      {
        if (vertexBeforeCut.testProperty(VertexProperty.TAG, "eol") == true)
        {
          break;
        }
      }
    }
    return vertexAfterCut;
  }
  
  private Vertex includeVertex(final Vertex importVertex, final Graph graphFieldMain, final String suffix) throws Exception
  {
    // A clone's name is the copybook token's base name plus the suffix, so T5 with suffix _2
    // becomes T5_2.
    final Vertex includeVeretex = graphFieldMain.findOrCreateVertex(OntClass.TOKEN, importVertex.getBaseName().concat(suffix));
    for (final VertexProperty prop: importVertex.getProperties())
    {
      includeVeretex.addProperty(prop, importVertex.getProperty(prop));
    }
    
    /*
     * Create the links
     */
    for (Iterator<Edge> iter = importVertex.getEdgeIterator(); iter.hasNext(); )
    {
      final Edge relSource = iter.next();
      // Edge targets follow the same naming rule, so a target reached before its own turn exists
      // first as a bare token and gets its properties when the loop copies it.
      final Vertex targetVertex = graphFieldMain.findOrCreateVertex(OntClass.TOKEN, relSource.getTargetVertex().getBaseName().concat(suffix));  
      includeVeretex.addEdge(relSource.getEdgeType(), targetVertex);
    }
    return includeVeretex;
  }

}
