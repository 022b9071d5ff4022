package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class PreprocessOffsetBasedImpl implements IStandaloneTask {

    public TaskStatus execute(ITaskSupport support) throws Exception {
        String lineStart;
        IAdapterInput source = support.getSource();

        // Walk the input stream line by line
        FileWalker fw = new FileWalker(source.getStream());

        PrintWriter out = support.getTarget().getPrintWriter();

        // Process each line from the file walker
        while (fw.hasNext()) {
            lineStart = fw.next();

            //
            // Pad the line to 72 columns
            // Remove comments beginning with /*
            //
            String lineNoComments = StringUtils.rightPad(lineStart, 72);
            String lineFinal = (lineNoComments.contains("/*")) ? StringUtils.substringBefore(lineNoComments, "/*") : lineNoComments;

            //
            // Blank out short lines and comment lines (starting with '*' or '\'',
            // or with '*' in column 6)
            //
            if (lineFinal.length() < 6) {
                out.println();
                continue;
            }

            if (lineFinal.startsWith("*")) {
                out.println();
                continue;
            }

            if (lineFinal.startsWith("'")) {
                out.println();
                continue;
            }

            // A '*' in the sixth column marks the whole line as a comment.
            if (lineFinal.charAt(5) == '*') {
                out.println();
                continue;
            }

            // Replace the first 5 characters with spaces
            out.println("     " + lineFinal.substring(5));
        } // end of iteration

        support.flushAndClose(out);

        return new TaskStatus();
    }

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }
}
