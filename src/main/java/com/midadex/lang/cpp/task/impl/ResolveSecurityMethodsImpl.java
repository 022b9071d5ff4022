/*
 * For each tracked name found in a source file, records that file's short path under an fp_ key
 * and writes the whole map as JSON after every file. On the first file it loads the map from
 * source-json and builds the set of names to look for. Later files reuse both fields, so the
 * first-file call must come first.
 */
package com.midadex.lang.cpp.task.impl;

import com.midadex.lang.cpp.CppConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cpp.SecurityMethodMap;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class ResolveSecurityMethodsImpl implements CppConstants, IStandaloneTask {

  private static final String _FP = "fp_";

  SecurityMethodMap map = new SecurityMethodMap();

  final Set<String> set = new HashSet<String>();

  @Override
  public TaskStatus execute(final ITaskSupport support) throws Exception {

    final File originalSource = support.getSupplementalFile("source-text");

    final String filePath = StringUtils
            .substringAfter(originalSource.getCanonicalPath(), "/source/");
    // Example: /work/source/lib/sub/a.h gives filePath lib/sub/a.h and shortPath sub/a.h, which
    // drops the first directory.
    final String shortPath = StringUtils.substringAfter(filePath, "/");

    if (support.isFirstFile()) {

      map = support.getOrCreateSupplementalJsonSource("source-json", SecurityMethodMap.class);

      for (String key : map.keySet()) {

        // substringAfter takes the text after the first fp_, wherever it occurs. Example: fp_foo
        // yields foo. A key without fp_, or with only spaces after it, yields an empty name and is
        // skipped.
        String name = StringUtils.substringAfter(key, ResolveSecurityMethodsImpl._FP).trim();

        if (!name.isEmpty()) {
          set.add(name);
        }
      }

    }

    final ASTDocument ast = new ASTDocument(support.getSource().getStream());
    final ASTList initialList = ast.getElementList();

    initialList
      .retainWithAttributes("text", set)
      .process(new ASTCustomProcessor() {

        @Override
        public void process(final ASTElement elem) {

          final String name = elem.getAttribute("text");

          // The key is rebuilt as fp_ plus the matched text, the same form read at load time.
          map.put((ResolveSecurityMethodsImpl._FP + name), shortPath);
        }

      });

    final PrintWriter outJson = support.getSupplementalPrintWriter("target-json");

    outJson.print(GsonHelper.toJsonFormatted(map));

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
