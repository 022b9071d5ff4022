/*
 * Copies the PL/1 source line by line to the task output. Each comment that opens and closes on
 * the same line is replaced by the same number of spaces, so text after it keeps its column.
 * Comments that span lines are left as they are.
 */
package com.midadex.lang.training.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * PL/1 preprocessing step run before token matching.
 */
public class Pl1PreprocessImpl implements CoreConstants, IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        /*
         *  Blank out comments that open and close on the same line, keeping
         *  the column positions of the remaining text.
         */
        FileWalker fw = new FileWalker(support.getSource().getStream());

        PrintWriter out = support.getPrintWriter();

        while (fw.hasNext()) {
            String line = fw.next();
            while(line.contains("/*") && line.contains("*/")) {
                String inner = StringUtils.substringBetween(line, "/*", "*/");
                if (inner == null) {
                    break;
                }
                String comment = "/*" + inner + "*/";
                // replace blanks every identical copy of this comment on the line in one step.
                line = line.replace(comment, " ".repeat(comment.length()));
            }
            out.println(line);
        }

        support.flushAndClose(out);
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
