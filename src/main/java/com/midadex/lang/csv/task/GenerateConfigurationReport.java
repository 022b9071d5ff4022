/*
 * Writes an HTML table that crosses three migration actions with three complexity levels, using
 * the scoring matrix of the shared CMDB configuration singleton. It resets the singleton, then
 * groups the matrix's name-to-action map into sorted name sets per action. For each action row and
 * complexity column, it lists the names whose complexity matches, each with a suffix for its
 * action. All output goes to one file obtained from the adapter output.
 */
package com.midadex.lang.csv.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.CmdbConfiguration;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.csv.ScoringMatrix;
import com.midadex.framework.enumeration.Action;
import com.midadex.framework.enumeration.Complexity;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

public class GenerateConfigurationReport implements IFrameworkGraphene, CoreConstants, ModelConstants
{
   public TaskStatus execute
   (
      IAdapterInput            source,
      IAdapterOutput           target,
      IEnvironment                 parm
   )
   throws Exception
   {
      TaskStatus result = new TaskStatus();
      
      // Reset is called before the scoring matrix is fetched below, so the table reflects the
      // configuration as it stands after the reset.
      CmdbConfiguration.getInstance().reset();

      PrintWriter out = target.getPrintWriter("complexity-action-matrix.html");
      
      //
      //  Header.
      //
      out.println("<html>");
      out.println("<body>");

      CmdbConfiguration cmdbConfig = CmdbConfiguration.getInstance();
      
      ScoringMatrix scoringMatrix     = cmdbConfig.getScoringMatrix();
      
      SortedMap<String, Action>     mapAction     = scoringMatrix.getMapAction();
      SortedMap<String, Complexity> mapComplexity = scoringMatrix.getMapComplexity();
      
      // Each action or complexity becomes a key to a TreeSet of the names mapped to it, so names
      // inside every cell come out in alphabetical order.
      Map<Action,     SortedSet<String>> mapA1 = new HashMap<>();
      Map<Complexity, SortedSet<String>> mapC1 = new HashMap<>();
      
      // For example, {"app1"->REFACTOR, "app2"->REFACTOR} yields {REFACTOR->[app1, app2]}; a set
      // is created only the first time an action is seen.
      for (String key:mapAction.keySet())
      {
         Action action = mapAction.get(key);
         
         if (!mapA1.containsKey(action))
            mapA1.put(action, new TreeSet<String>());
            
         mapA1.get(action).add(key);         
      }

      for (String key:mapComplexity.keySet())
      {
         Complexity complexity = mapComplexity.get(key);
         
         if (!mapC1.containsKey(complexity))
            mapC1.put(complexity, new TreeSet<String>());

         mapC1.get(complexity).add(key);         
      }
      
      out.println("<table border='1'>");
      
      //
      //  Table header row.
      //
      out.println("<tr>");
         out.println("<th>Action/Complexity</th>");
         
         // These arrays fix the column and row order; enum values not listed here never appear in
         // the table.
         final Complexity[] complexities = {Complexity.SIMPLE,Complexity.MEDIUM,Complexity.COMPLEX};
         final Action[]     actions      = {Action.REHOST,Action.REFACTOR,Action.REPLATFORM};
         
         for (Complexity complexity:complexities)
         {
            out.println("<th>" + complexity + "</th>");
         }
         
      out.println("</tr>");
      
      //
      //  Table body rows.
      //
      for (Action action:actions)
      {
         out.println("<tr>");
            out.println("<td>" + action + "</td>");
            
            SortedSet<String> listA1 = mapA1.get(action);
            
            if (action == Action.REHOST)
               listA1 = mapA1.get(Action.REFACTOR);
            
            if (listA1 != null)
            {
               
               for (Complexity complexity:complexities)
               {
                  // A fresh buffer per cell; each matching name becomes a one-cell row of a table
                  // nested inside the cell.
                  StringBuffer sb = new StringBuffer();
                  
                  for (String name:listA1)
                  {
                     // Names without a complexity entry are skipped, so they land in no column.
                     if (mapComplexity.containsKey(name))
                     {
                        Complexity complexityItem = mapComplexity.get(name);
                        
                        if (complexityItem == complexity)
                        {
                           // The suffix depends on the row's action: REHOST gives " [V/V]",
                           // REFACTOR gives " [P/V]", and REPLATFORM gets none.
                           String type;
                           if (action == Action.REHOST)
                              type = " [V/V]";
                           else if (action == Action.REFACTOR)
                              type = " [P/V]";
                           else
                              type = "";
                           sb.append("<tr><td>" + name + type + "</td></tr>");
                        }
                     }
                  }
                  
                  // When no name matches, "-" is written so the column still gets a cell.
                  if (sb.length() != 0)
                     out.println("<td><table>" + sb.toString() + "</table></td>");
                  else
                     out.println("<td>-</td>");
               }
            }
         out.println("</tr>");
      }
      out.println("</table>");
      
      //
      //  Footer.
      //
      out.println("</body>");
      out.println("</html>");
      
      // The status is returned as constructed; nothing in this method changes it.
      return result;
   }
}
