/*
 * Reformats a card-image source stream line by line, writing exactly one output line for each
 * input line so that line positions are kept. Comment cards become empty lines, trailing sequence
 * numbers are removed, and on longer lines everything after the operand field is cut.
 */
package com.midadex.lang.asm.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * Preprocess the card stream and transform into a line by line layout
 *
 */
public class Preprocess implements IFrameworkGraphene {

  @Override
  public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment environment) throws Exception {
    final FileWalker fw = new FileWalker(source.getStream());
    final PrintWriter out = target.getPrintWriter();
    while (fw.hasNext()) {
      final String lineStart = fw.next();
      // strip comments and a trailing 8-digit sequence number
      final String lineNoComments = lineStart.replaceAll("^\\*.*$", "").replaceAll("\\d{8}$", "");
      final String lineFinal;
      // The first 20 characters are kept unchanged and only the rest is cut at its first space. A
      // remainder that begins with a space therefore leaves just those 20 characters.
      if (lineNoComments.length() > 20) {
        final String cmd = lineNoComments.substring(0, 20);
        String operands = lineNoComments.substring(20);
        // keep only the operand field, dropping any trailing remarks
        if (operands.contains(" ")) {
          operands = StringUtils.substringBefore(operands, " ");
          lineFinal = cmd + operands;
        } else {
          // A remainder with no space is taken as a single operand field, and the line is kept
          // whole.
          lineFinal = lineNoComments;
        }
      } else {
        lineFinal = lineNoComments;
      }
      out.println(lineFinal);
    }
    return new TaskStatus();
  }

}
