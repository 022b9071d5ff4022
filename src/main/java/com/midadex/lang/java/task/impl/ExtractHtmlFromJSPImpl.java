/*
 * Strips JSP code blocks and HTML comments from a page line by line and writes what remains inside
 * a result element. Two ContentContainer flags carry open-block and open-comment state from one
 * line to the next, so anything between a mark split across lines is dropped. Comments are handled
 * only on lines where no code block is left open, and blank lines and DOCTYPE lines are omitted.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.common.analysis.JavaConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * Extract HTML from a JSP, dropping code blocks and comments.
 */
public class ExtractHtmlFromJSPImpl implements IStandaloneTask, JavaConstants {

  private static final String _CODE_BLOCK_OPEN_ = "<%";
  private static final String _CODE_BLOCK_CLOSE_ = "%>";

  private static final String _COMMENT_OPEN_ = "<!--";
  private static final String _COMMENT_CLOSE_ = "-->";

  @Override
  public TaskStatus execute(final ITaskSupport support) throws Exception {
    FileWalker fw = new FileWalker(support.getSource().getStream());
    PrintWriter out = support.getPrintWriter();

    ContentContainer<Boolean> ccBlockOpen = new ContentContainer<Boolean>(false);
    ContentContainer<Boolean> ccCommentOpen = new ContentContainer<Boolean>(false);
    out.println("<result>");
    while (fw.hasNext()) {
      String line = fw.next();

      // Check for <%%>
      line = removeCodeBlock(ccBlockOpen, line, _CODE_BLOCK_OPEN_, _CODE_BLOCK_CLOSE_);

      if (line != null && !(boolean) ccBlockOpen.getValue()) {
        // Check for <!-- -->
        line = removeCodeBlock(ccCommentOpen, line, _COMMENT_OPEN_, _COMMENT_CLOSE_);
      }

      if (line == null || line.trim().isEmpty() || line.trim().startsWith("<!DOCTYPE HTML")) {
        continue;
      }
      out.println(line);
    }
    out.println("</result>");
    support.flushAndClose(out);

    return new TaskStatus();
  }

  public String removeCodeBlock(ContentContainer<Boolean> ccBlockOpen, String line, String open, String close) {
    String code = StringUtils.substringBetween(line, open, close);
    // Removes every complete open...close pair on the line. For example a<%x%>b<%y becomes ab<%y,
    // which the next steps cut to ab while setting the flag; a following line z%>c then yields c
    // and clears the flag.
    while (code != null && !code.isEmpty()) {
      line = line.replace(open + code + close, "");
      code = StringUtils.substringBetween(line, open, close);
    }

    if ((boolean) ccBlockOpen.getValue()) {
      if (line.contains(close)) {
        line = StringUtils.substringAfter(line, close);
        ccBlockOpen.setValue(false);
      } else {
        // Null tells the caller to drop a line that lies wholly inside an open block.
        line = null;
      }
    }
    if (line != null && !(boolean) ccBlockOpen.getValue()) {
      if (line.contains(open)) {
        line = StringUtils.substringBefore(line, open);
        ccBlockOpen.setValue(true);
      }
    }
    return line;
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
