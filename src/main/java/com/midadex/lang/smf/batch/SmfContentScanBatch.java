/*
 * Command-line entry that reads scan parameters from the JSON file named by the first argument,
 * prints them, and runs SmfContentScanFramework with a stand-alone file system adapter, a passive
 * logger and a fresh results object.
 */
package com.midadex.lang.smf.batch;

import com.google.gson.Gson;
import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.batch.StandAloneSystemAdapter;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContentResults;
import com.midadex.framework.smf.SmfContentScanParameters;

import java.nio.file.Files;
import java.nio.file.Paths;

public class SmfContentScanBatch {

  // =============================================================================
  // Main
  // =============================================================================

  public static void main(final String[] args) throws Exception {

    // Reads the whole file as text; a missing argument throws ArrayIndexOutOfBoundsException.
    final String jsonString = new String(Files.readAllBytes(Paths.get(args[0])));
    final Gson g = new Gson();
    final SmfContentScanParameters p = g.fromJson(jsonString, SmfContentScanParameters.class);

    // Prints the parameters as parsed, so the run's settings can be checked in the output.
    CoreLogger.println(GsonHelper.toJsonFormatted(p));

    // =============================================================================
    // Run
    // =============================================================================

    final SmfContentScanFramework batchSmfContentScan = new SmfContentScanFramework();
    final FileSystemAdapter fsa = new StandAloneSystemAdapter();
    final LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);
    // A new results object is made for each run; main does not read it after process returns.
    final SmfContentResults results = new SmfContentResults();
    batchSmfContentScan.process(p, fsa, logger, results);
  }
}
