/*
 * Loads type 30 data through a database-backed SmfContent, writes it as formatted JSON to a fixed
 * directory, then reads the file back and compares the number of entries.
 */
package com.midadex.lang.smf.batch;

import com.google.gson.Gson;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.framework.smf.SmfSelectionFilter;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.lang.smf.Smf30;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerializeDb implements SmfConstants {
  /**
   * Fixed paths; file names are added by plain concatenation, so the directory keeps its trailing
   * separator.
   */
  private static final String _TARGET_PATH = "/Users/analyst/stand-alone/stand-alone-smf-elk/dat/";
  private static final String _CONFIG_FILE = "/Users/analyst/stand-alone/stand-alone-smf-elk/json/load30.json";

  public static void main(final String[] args) throws IOException {

    final LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);

    final String jsonString = new String(Files.readAllBytes(Paths.get(_CONFIG_FILE)));
    final Gson g = new Gson();
    final SmfContentScanParameters parms = g.fromJson(jsonString, SmfContentScanParameters.class);

    final SmfContent smfContent = new SmfRdbContent(logger, parms);
    final Map<String, Smf30> mapSmf30 = new HashMap<String, Smf30>();
    final TimingUtilities tu = new TimingUtilities(true);

    final SmfSelectionFilter smfSelectionFilter = new SmfDefaultFilter();
    // Fills mapSmf30 with entries keyed by name, using a filter built here.
    smfContent.populateSmf30(smfSelectionFilter, tu, parms, mapSmf30);
    final List<Smf30> list = new ArrayList<Smf30>();

    // The list follows HashMap iteration order, which is not fixed between runs.
    for (final String name : mapSmf30.keySet())
      list.add(mapSmf30.get(name));

    final String fileName = _TARGET_PATH + "TYPE_30.json";

    // The output file is created or overwritten on each run.
    PrintWriter out = new PrintWriter(_TARGET_PATH + "TYPE_30.json");
    out.println(GsonHelper.toJsonFormatted(list));
    out.flush();
    out.close();

    final String jsonTarget = new String(Files.readAllBytes(Paths.get(
        _TARGET_PATH + "TYPE_30.json")));

    // Read back with the raw ArrayList class, Gson builds generic maps rather than Smf30 objects;
    // only the size is used.
    final ArrayList<Smf30> list2 = (ArrayList<Smf30>) g.fromJson(jsonTarget, ArrayList.class);
    // A count mismatch is only logged; the run still ends normally.
    if (list.size() != list2.size())
      CoreLogger.println("Mismatch : " + list.size());
  }
}
