/*
 * Reads a comma-separated CSV whose first row is the header and links each row's Program to its
 * Capability in the graph named by the "vertex-field" parameter. Rows are only linked when both
 * cells are non-empty. Each pair is recorded in two directions, program to capabilities and
 * capability to programs. Both use sorted maps of sorted sets, so the output is alphabetical and
 * repeated pairs collapse. Each direction is then written as an HTML table: the first to the
 * default writer and the second to a named file.
 */
package com.midadex.lang.csv.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.CSVUtils;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class ParseCapabilityMap implements IFrameworkGraphene, CoreConstants, ModelConstants
{

   @Override
   public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
   {
      // mapP2C maps a program to its capabilities and mapC2P maps a capability to its programs; a
      // set is only created when a pair is added, so none is ever empty.
      SortedMap<String, SortedSet<String>> mapP2C = new TreeMap<>();
      SortedMap<String, SortedSet<String>> mapC2P = new TreeMap<>();
      Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));

      // csv
      List<String> titles = new ArrayList<>();
      List<String> titles2 = new ArrayList<>();
      List<List<String>> lines = new ArrayList<>();

      File csvData = new File(source.getFullPath());
      try (CSVParser parser = CSVParser.parse(csvData, Charset.defaultCharset(), CSVFormat.EXCEL)) { // EXCEL = ","

         for (CSVRecord csvRecord : parser) {

            // The first record is taken as the header; every later record is a data row.
            if (titles.isEmpty()) {
               CSVUtils.addToList(csvRecord, titles);

            } else {
               List<String> line = new ArrayList<>();
               CSVUtils.addToList(csvRecord, line);
               lines.add(line);
            }
         }
      }

      // If a heading is absent, indexOf gives -1 and the first line.get throws
      // IndexOutOfBoundsException; short rows fail the same way.
      int programIndex = titles.indexOf("Program");
      int capabiliyIndex = titles.indexOf("Capability");

      for (List<String> line : lines) {
         String programName = line.get(programIndex);
         String capabiliyName = line.get(capabiliyIndex);

         Vertex vProgram;
         // When only one cell is empty, the other vertex is still found or created in the graph
         // before the row is skipped below.
         if (!programName.isEmpty()) {
            vProgram = graph.findOrCreateVertex(OntClass.MODULE, programName);

         } else {
            vProgram = null;
         }

         Vertex vCapabiliy;
         if (!capabiliyName.isEmpty()) {
            vCapabiliy = graph.findOrCreateVertex(OntClass.PROCESS, capabiliyName);

         } else {
            vCapabiliy = null;
         }
         if (vProgram == null || vCapabiliy == null) {
            continue;
         }
         if (!mapP2C.containsKey(programName)) {
            mapP2C.put(programName, new TreeSet<>());
         }
         if (!mapC2P.containsKey(capabiliyName)) {
            mapC2P.put(capabiliyName, new TreeSet<>());
         }
         mapP2C.get(programName).add(capabiliyName);
         mapC2P.get(capabiliyName).add(programName);

         // The edge runs from the capability (PROCESS) to the program (MODULE).
         vCapabiliy.addEdge(OntProperty.CONTAINS, vProgram);
      }

      // The reversed table's headings are the first two header cells swapped by position, not
      // looked up by name; a header with fewer than two cells throws here.
      titles2.add(titles.get(1));
      titles2.add(titles.get(0));

      PrintWriter out = target.getPrintWriter();
      PrintWriter out2 = target.getPrintWriter("Capability to Program Mapping.html");

      buildHtml(titles, out, mapP2C);
      buildHtml(titles2, out2, mapC2P);

      return new TaskStatus();
   }

   /**
    * Each key's first value shares its row, and the key cell spans set.size() rows; for example,
    * capability A with programs {P1, P2} gives "A | P1" with rowspan 2, then a row holding only
    * "P2".
    */
   private void buildHtml(List<String> titles, PrintWriter out, SortedMap<String, SortedSet<String>> map)
   {
      HtmlHelper.openHtml1("Capability Mapping", out);
      HtmlHelper.openTable(titles, out);

      for (String name : map.keySet()) {
         SortedSet<String> set = map.get(name);

         boolean started = false;
         for (String value : set) {

            if (!started) {
               out.println("<tr><td rowspan='" + set.size() + "'>" + name + "</td><td>" + value + "</td></tr>");
               started = true;
            } else {
               out.println("<tr><td>" + value + "</td></tr>");
            }
         }
      }

      HtmlHelper.closeTable(out);
      HtmlHelper.closeHtml(out);
   }

}
