/*
 * Reads a whole JSON file and maps it with Gson onto either scan parameters or content parameters.
 */
package com.midadex.lang.smf.batch;

import com.google.gson.Gson;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentScanParameters;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ParamHelper {
  public static SmfContentScanParameters getParameters(final LocalLogger loggerLocal,
      final String filePath) throws IOException {
    // The bytes are turned into text with the platform default charset, so the file must be
    // readable in it.
    final String jsonString = new String(Files.readAllBytes(Paths.get(filePath)));
    final Gson g = new Gson();
    return g.fromJson(jsonString, SmfContentScanParameters.class);
  }

  public static SmfContentParameters geSmfContentParameters(final String filePath)
      throws IOException {
    final String jsonString = new String(Files.readAllBytes(Paths.get(filePath)));
    final Gson g = new Gson();
    return g.fromJson(jsonString, SmfContentParameters.class);
  }
}
