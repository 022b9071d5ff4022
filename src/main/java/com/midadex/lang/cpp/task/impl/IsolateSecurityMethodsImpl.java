/*
 * Reads a JSON map from source-path and writes its keys to target-json as formatted JSON, each
 * mapped to the placeholder value unknown. The input values are discarded.
 */
package com.midadex.lang.cpp.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cpp.SecurityMethodMap;

import java.io.PrintWriter;
import java.util.Map;

public class IsolateSecurityMethodsImpl implements CoreConstants, IStandaloneTask {

  /**
   * Held in a field, so keys added by earlier calls on the same instance stay in later output.
   */
  private final SecurityMethodMap mapCombined = new SecurityMethodMap();

  @Override
  public TaskStatus execute(final ITaskSupport support) throws Exception {

    final Map<String, String> map = support
            .getOrCreateSupplementalJsonSource("source-path", Map.class);

    for (String key : map.keySet()) {
      mapCombined.put(key, "unknown");
    }

    final PrintWriter outJson = support.getSupplementalPrintWriter("target-json");

    outJson.print(GsonHelper.toJsonFormatted(mapCombined));

    support.flushAndClose(outJson);

    return new TaskStatus();

  }

  @Override
  public boolean isRunOnce() {
    return false;
  }

  @Override
  public boolean isAlwaysExecute() {
    return false;
  }

}
