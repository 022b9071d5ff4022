/*
 * Command-line entry that loads type 30 records: main takes a JSON config path and a source file
 * name from its arguments, builds a database-backed SmfContent from the config and passes both to
 * process. process parses the config again into fresh scan parameters, sets the source file name
 * and, when a path is given, the full path, logs them, and runs BatchLoadSmf30Timings with a
 * stand-alone file system adapter.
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

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class SmfContentDbPopulate30 {
  private final LocalLogger logger;
  /**
   * Set by the constructor; process works with the SmfContent passed to it.
   */
  private final SmfContent smfContent;

  // =============================================================================
  // Constructor
  // =============================================================================

  public SmfContentDbPopulate30(final LocalLogger logger, final SmfContent smfContent) {
    this.logger = logger;
    this.smfContent = smfContent;
  }

  // =============================================================================
  // Main
  // =============================================================================

  public static void main(final String[] args) throws Exception {
    // The first argument is the config file and the second the source file; fewer than two throws
    // ArrayIndexOutOfBoundsException.
    final String configFileName = args[0];
    final String sourceFileName = args[1];

    final LocalLogger logger2 = new LocalLogger(PrintStatus.PASSIVE);
    // These parameters only build the SmfContent; process reads the config file again.
    final SmfContentScanParameters parms = ParamHelper.getParameters(logger2, configFileName);
    final SmfContent smfContent2 = new SmfRdbContent(logger2, parms);

    final SmfContentDbPopulate30 smf30 = new SmfContentDbPopulate30(new LocalLogger(
        PrintStatus.PASSIVE), smfContent2);

    // A null path keeps whatever full path the config file gives.
    smf30.process(configFileName, sourceFileName, null, smfContent2);
  }

  public void process(final String configFileName, final String sourceFileName,
      final Path path,
      final SmfContent smfContent) throws Exception {

    logger.batchInfo("SmfContentDbPopulate30");

    // =============================================================================
    // Create parameter object
    // =============================================================================

    final String jsonString = new String(Files.readAllBytes(Paths.get(configFileName)));
    final Gson g = new Gson();
    final SmfContentScanParameters parms = g.fromJson(jsonString, SmfContentScanParameters.class);
    // The source file name overrides any file name in the config.
    parms.setFileName(sourceFileName);
    if (path != null)
      parms.setFullPath(path.toString());
    // Logs the final parameters as formatted JSON before the run.
    logger.println(GsonHelper.toJsonFormatted(parms));

    // =============================================================================
    // Run
    // =============================================================================

    final BatchLoadSmf30Timings batchSmfContentScan = new BatchLoadSmf30Timings(parms, logger,
        smfContent);
    final FileSystemAdapter fsa = new StandAloneSystemAdapter();
    // Scan parameters, file adapter and database access all meet here; the batch class takes the
    // parameters both in its constructor and in process.
    batchSmfContentScan.process(parms, fsa);
  }
}
