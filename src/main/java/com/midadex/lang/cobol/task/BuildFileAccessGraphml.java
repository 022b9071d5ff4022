/*
 * For each file-access target vertex in a named graph from GraphContainer, builds a small local
 * graph holding the file, its neighbours and their outgoing edges, then writes it as GraphML and
 * RDF under per-file names. After the loop it writes a frameset index page. Copybook fragments are
 * excluded from the GraphML and nodes are shown by base name.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.SortedMap;

/**
 * <pre>
 * Builds a local graph per accessed file (file, modules and DAL operations)
 * and writes it as GraphML and RDF.
 * </pre>
 * 
 */
public class BuildFileAccessGraphml
implements IFrameworkGraphene, CoreConstants, TransitionalConstants
{

  static final int BASE_OUTER_WIDTH = 150;
  static final int BASE_OUTER_HEIGHT = 150;
  static final int BASE_OUTER_TOP = 70;
  static final int BASE_OUTER_LEFT = 100;
  static final int BASE_INNER_WIDTH = 100;
  static final int BASE_INNER_HEIGHT = 50;
  static final int BASE_INNER_TOP = 120;

  public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
      throws IOException
  {
    TaskStatus result = new TaskStatus();
    // The graph is looked up in GraphContainer by the name given in the vertex-field parameter.
    Graph  graph  = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));

    // setup main output
    PrintWriter outMain   = target.getPrintWriter("../html/index.html");

    /*
     * exclude copybooks, show base names
     */
    GraphFilter filter = new GraphFilterDefault();
    // One filter is built here and reused for every file's GraphML.
    filter.addExclusion(OntClass.MODULEFRAGMENT);
	  filter.setViewMode(ViewMode.BASE_NAME);

    /*
     * For each file being accessed
     */
    for(Vertex vertex :  graph.getVertexList(OntClass.TRANSFERTARGET))
    {
      // A new local graph per file keeps each output limited to that file's neighbourhood.
      Graph graphLocal = VertexFactory.getInstance().createGraph(
          VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "local");

      String name = vertex.getBaseName();
      // Output paths use the base name, for example CUSTFILE gives ../rdf/file-access/CUSTFILE.rdf
      // and ../graphml/file-access/CUSTFILE.graphml.
      PrintWriter outRDF = target.getPrintWriter("../rdf/file-access/"+name+".rdf");
      PrintWriter outGraphml = target
          .getPrintWriter("../graphml/file-access/"+name+".graphml");

      /*
       * copy file and all DALOp and Module vertices 
       * into a set of local vertices.
       */
      Vertex vertexLocal = graphLocal.findOrCreateVertex(vertex);
      // Copying the file's edges first creates the local module and DAL operation vertices that
      // the two loops below iterate over.
      copyEdges(vertex, graphLocal, vertexLocal);

      // Each local module vertex is matched to its counterpart in the full graph with findVertex,
      // and that vertex's edges are copied into the local graph.
      VertexSet vertexList = graphLocal.getVertexList(OntClass.MODULE);
      for(Vertex vertexModuleLocal : vertexList)
      {
        Vertex vertexModule = graph.findVertex(vertexModuleLocal);
        copyEdges(vertexModule, graphLocal, vertexModuleLocal);
      }

      // The same expansion for DAL operation vertices, run after the module pass so it also covers
      // DAL operations that module edges added.
      VertexSet vertexList1 = graphLocal.getVertexList(OntClass.DALOPERATION);
      for(Vertex vertexModuleLocal : vertexList1)
      {
        Vertex vertexModule = graph.findVertex(vertexModuleLocal);
        copyEdges(vertexModule, graphLocal, vertexModuleLocal);
      }

      /*
       * write the local graph as GraphML and RDF
       */
      try{
        // A GraphML failure is logged and skipped, so the RDF for this file and the outputs for
        // the remaining files are still written.
        GraphmlUtils.buildGraphmlForwardFromGraph(graphLocal, outGraphml, filter);
      }catch(Exception e){
    	  CoreLogger.captureException(e);
      }
      graphLocal.toRDF(outRDF);
    }
    // The index page is written once, after all files are done.
    buildMain(outMain);

    return result;
  }

  /**
   * For each outgoing edge, finds or creates the target in the local graph and adds an edge of the
   * same type from the local vertex; an edge whose target resolves to the local vertex itself is
   * dropped, so no self-loops are copied.
   */
  private void copyEdges(Vertex vertex, Graph graphLocal, Vertex vertexLocal){
    for(Edge edge : vertex.getEdges())
    {
      Vertex vertexTargetLocal = graphLocal.findOrCreateVertex(edge.getTargetVertex());
      if (!vertexLocal.equals(vertexTargetLocal))
      {
        vertexLocal.addEdge(edge.getEdgeType(), vertexTargetLocal);
      }
    }
  }

  /**
   * Writes a two-column frameset: a menu frame at 25% width loading menu.html and a content frame
   * that starts at details/C0.html.
   */
  private void buildMain(PrintWriter out)  {
    out.println("<!DOCTYPE html>");
    out.println("<html>");
    out.println("");
    out.println("<frameset cols='25%,*'>");
    out.println("  <frame src='menu.html' name='menu'>");
    out.println("  <frame src='details/C0.html' name='content'>");
    out.println("</frameset>");
    out.println("");
    out.println("</html>");
  }

  private void buildMenu(PrintWriter out, SortedMap<Integer, String> mapCases)  {
    out.println("<!DOCTYPE html>");
    out.println("<html>");
    out.println("<head>");
    out.println("<meta charset='UTF-8'>");
    out.println("  <script src='http://code.jquery.com/jquery-1.12.4.js'>");
    out.println("  </script>");
    out.println("</head>");
    out.println("<body>");
    out.println(" <script>");
    out.println(" $(function(){");
    out.println("  $('select').change(function() {");
    out.println("      top.frames['content'].location = $(this).val()");
    out.println("     ");
    out.println("      $(this).data('isopen', !open);");
    out.println("  });");
    out.println(" });");
    out.println(" </script>");
    out.println("");
    out.println("<select size='" + mapCases.size() + "'>");
    for(Integer key : mapCases.keySet()){
      String name = mapCases.get(key);
      out.println("<option value='details/C" + key + ".html'>" + name + "</option>");
    }
    out.println("</select>");
    closeHtml(out);
  }

  private void closeHtml(PrintWriter out){
    out.println("</body>");
    out.println("</html>");
  }
}
