/*
 * Copies the source to the target one line at a time, passing each line through processLine.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

public class SjisFixup implements IFrameworkGraphene {

    @Override
    public TaskStatus execute(
            IAdapterInput source, 
            IAdapterOutput target, 
            IEnvironment parm) throws Exception {
        PrintWriter out = target.getPrintWriter();

        FileWalker fw = new FileWalker(source.getStream());
        while (fw.hasNext()) {
            String line = fw.next();
            line = processLine(line);
            out.println(line);
        }
        return new TaskStatus();
    }

    /**
     * Lines of 9 to 79 characters are padded so their last 8 characters start at column 72: the
     * text before those 8 is right-padded with spaces to 71 characters. For example, a
     * 40-character line becomes 32 characters, 39 spaces and the final 8, which is 79 in all.
     * Lines of 80 or more, or of 8 or fewer, pass through unchanged.
     */
    public static String processLine(String line) {
        int length = line.length();
        if ((length < 80) && (length > 8)) {
            String rest = line.substring(length - 8);

            line = line.substring(0, length - 8);

            while (line.length() < 71) {
                line += " ";
            }

            line += rest;
        }
        return line;
    }

}
