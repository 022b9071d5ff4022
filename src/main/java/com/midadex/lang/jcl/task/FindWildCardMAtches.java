/*
 * Writes an HTML table that pairs every COMPOUNDTYPE base name starting with "*" with the other
 * base names that contain the rest of that name. Names are gathered once, into two hash sets, so
 * duplicates collapse and row order is not fixed.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Look for all the wild cards in the data set names of the JCL
 * and list the data sets that match them.
 * 
 * this only works on files
 * 
 */

public class FindWildCardMAtches implements IFrameworkGraphene
  {

  @Override
  public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
    TaskSupportImpl support = new CobolSupport(source, target);
    Graph graph = support.getGraphMain();
    
    Set<String> setWildCrds = new HashSet<>();
    Set<String> set = new HashSet<>();
    // Every name goes into the match set, and names with a leading "*" also go into the wildcard
    // set.
    for (Vertex v: graph.getVertexList(OntClass.COMPOUNDTYPE))
      {
      String name = v.getBaseName();
      set.add(name);
      if (name.startsWith("*")) setWildCrds.add(name);
      }
    
    // write out
    PrintWriter out = target.getPrintWriter();
    
    HtmlHelper.openHtml1("DSN Wild Cards", out);
    
    List<String> names = new ArrayList<>();
    names.add("DSN WildCard");
    names.add("DSN Match");
    HtmlHelper.openTable(names, out);
    for (String nameWildCard: setWildCrds)
      {
      // The non-breaking space keeps the match cell from being empty when no name matches.
      out.print("<tr><td>" + nameWildCard + "</td><td>" + "&nbsp;");
      for (String dsn: set)
        {
        // look if it contains
        String searchString = nameWildCard.substring(1);
        // Only the leading "*" is removed, and matching uses contains, not endsWith, so "*.PAY"
        // matches both "A.PAY" and "A.PAY.OLD". Names holding any "*" are left out, so a wildcard
        // never lists itself.
        if (dsn.contains(searchString) && !dsn.contains("*")) out.print(dsn + "<br />");
        }
      out.print("</td></tr>");
      }
    HtmlHelper.closeHtml(out);

    return new TaskStatus();
    }
  }
