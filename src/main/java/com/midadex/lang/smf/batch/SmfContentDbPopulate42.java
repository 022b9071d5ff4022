/*
 * Command-line entry that loads type 42 records: main builds a database-backed SmfContent from the
 * JSON file given as the second argument and passes both arguments to process. process parses that
 * JSON again into scan parameters, stores the other argument as the file name, sets the full path
 * when a path is given, logs the parameters, and runs BatchLoadSmf42Dsn with a stand-alone file
 * system adapter.
 */
package com.midadex.lang.smf.batch;

import com.google.gson.Gson;
import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.batch.StandAloneSystemAdapter;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SmfContentDbPopulate42 {
  private final LocalLogger logger;

  // =============================================================================
  // Constructor
  // =============================================================================

  public SmfContentDbPopulate42(final LocalLogger logger) {
    this.logger = logger;
  }

  // =============================================================================
  // Main
  // =============================================================================

  public static void main(final String[] args) throws Exception {
    // args[0] becomes the stored file name and args[1] the JSON file; fewer than two arguments
    // throws ArrayIndexOutOfBoundsException.
    final String sourceFile = args[0];
    final String configFile = args[1];

    final SmfContentDbPopulate42 smf42 = new SmfContentDbPopulate42(new LocalLogger(
        PrintStatus.PASSIVE));

    final LocalLogger logger2 = new LocalLogger(PrintStatus.PASSIVE);
    final SmfContentScanParameters parms = ParamHelper.getParameters(logger2, configFile);
    final SmfContent smfContent = new SmfRdbContent(logger2, parms);

    // process reads its first parameter as JSON, so the argument read by ParamHelper above goes
    // first.
    smf42.process(configFile, sourceFile, null, smfContent);
  }

  public void process(final String sourceFile, final String configFile,
      final Path path, final SmfContent smfContent) throws IOException, Exception,
      ClassNotFoundException, IllegalAccessException {

    logger.batchInfo("SmfContentDbPopulate42");

    // =============================================================================
    // Create parameter object
    // =============================================================================

    final String jsonString = new String(Files.readAllBytes(Paths.get(sourceFile)));
    final Gson g = new Gson();
    final SmfContentScanParameters parms = g.fromJson(jsonString, SmfContentScanParameters.class);
    // The second parameter becomes the scan's file name.
    parms.setFileName(configFile);
    // A null path keeps the full path from the JSON.
    if (path != null)
      parms.setFullPath(path.toString());
    logger.println(GsonHelper.toJsonFormatted(parms));

    // =============================================================================
    // Run
    // =============================================================================

    final BatchLoadSmf42Dsn batchSmfContentScan = new BatchLoadSmf42Dsn(parms, logger, smfContent);
    final FileSystemAdapter fsa = new StandAloneSystemAdapter();
    batchSmfContentScan.process(parms, fsa);
  }
}
