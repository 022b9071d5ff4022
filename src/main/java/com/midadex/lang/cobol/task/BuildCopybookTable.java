/*
 * Writes two HTML cross-reference tables from the main graph: one row group per module listing the
 * copybooks it imports, and one per copybook fragment listing the modules that import it. Each
 * group puts the owner's name in a first cell that spans all of its rows, so the rowspan must
 * equal the number of edges.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Generates a list of - module dependencies to copybooks - copybook
 * dependencies to modules
 *  
 */
public class BuildCopybookTable
implements IFrameworkGraphene
{

  public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
      throws Exception
  {
    CobolSupport support = new CobolSupport(source, target);
    Graph graph = support.getGraphMain(); 

    // set up output
    PrintWriter outCopybooks = support.getPrintWriter("copybook-module.html");
    PrintWriter outModule    = support.getPrintWriter("module-copybook.html");

    /*
     * module to copybook table
     */
    HtmlHelper.openHtml1("COBOL Module to Copybook Cross Reference", outModule);
    List<String> names = new ArrayList<String>();
    names.add("Module Name");
    names.add("Copybook Name");
    HtmlHelper.openTable(names, outModule);

    /*
     * module-references
     */
    for (Vertex vModule : graph.getVertexList(OntClass.MODULE))
    {
      // A module with no IMPORTS edges produces no rows at all, so it is absent from the table
      // rather than shown with an empty cell.
      Edge[] edges = vModule.getEdgeList(OntProperty.IMPORTS);
      for (int p = 0; p < edges.length; p++)
      {
        String baseName       = vModule.getBaseName();
        String targetBaseName = edges[p].getTargetBaseName();
        // The first edge opens the group with a name cell spanning edges.length rows; for three
        // imports, rowspan='3' and the next two rows carry only the copybook cell.
        if (p == 0)
        {
          outModule.println("<tr><td rowspan='" + edges.length + "'>" + baseName
              + "</td><td>" + targetBaseName+"</td></tr>");
        }
        else
        {
          // Later rows leave out the name cell because the rowspan cell above already covers that
          // column.
          outModule.println("<tr><td>" + targetBaseName+"</td></tr>");
        }
      }
    }

    HtmlHelper.closeTable(outModule);
    HtmlHelper.closeHtml(outModule);

    outCopybooks = support.getPrintWriter("copybook-module.html");

    /*
     * copybook to module table
     */
    HtmlHelper.openHtml1("COBOL Copybook to  Module Cross Reference", outCopybooks);
    List<String> names1 = new ArrayList<String>();
    names1.add("Copybook Name");
    names1.add("Module Name");
    HtmlHelper.openTable(names1, outCopybooks);

    /*
     * copybook-references
     */
    for (Vertex vModule : graph.getVertexList(OntClass.MODULEFRAGMENT))
    {
      // Same row layout as the module table, driven by IMPORTED_BY edges of MODULEFRAGMENT
      // vertices, so copybooks that nobody imports are left out.
      Edge[] edges = vModule.getEdgeList(OntProperty.IMPORTED_BY);
      for (int p = 0; p < edges.length; p++)
      {
        String baseName       = vModule.getBaseName();
        String targetBaseName = edges[p].getTargetBaseName();
        if (p == 0)
        {
          outCopybooks.println("<tr><td rowspan='" + edges.length + "'>" + baseName
              + "</td><td>" + targetBaseName+"</td></tr>");
        }
        else
        {
          outCopybooks.println("<tr><td>" + targetBaseName+"</td></tr>");
        }
      }
    }
    HtmlHelper.closeTable(outCopybooks);
    HtmlHelper.closeHtml(outCopybooks);

    // A fresh status is returned; any exception from graph access or writing propagates out of
    // execute.
    return new TaskStatus();
  }
}
