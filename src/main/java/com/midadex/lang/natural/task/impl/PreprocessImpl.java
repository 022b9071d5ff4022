package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

public class PreprocessImpl implements IStandaloneTask {
    
    public PreprocessImpl() {
    }

    public TaskStatus execute(ITaskSupport support) throws Exception {
        String lineStart;
        IAdapterInput source = support.getSource();

        // Walk the input stream line by line
        FileWalker fw = new FileWalker(source.getStream());
        
        PrintWriter out = support.getTarget().getPrintWriter();

        // Process each line from the file walker
        while (fw.hasNext()) {
            lineStart = fw.next();
            
            // Lines starting with an asterisk become all-space lines of the same length, so the
            // output keeps one line per input line.
            if (lineStart.startsWith("**")) {
                out.println(" ".repeat(lineStart.length()));
                continue;
            }
            
            if (lineStart.startsWith("*")) {
                out.println(" ".repeat(lineStart.length()));
                continue;
            }
            
            if (lineStart.contains("/*")) {
                int index = lineStart.indexOf("/*");
                if (index > -1) {
                    String rest = lineStart.substring(0, index);
                    out.println(rest + " ".repeat(index));
                } else {
                    out.println(" ".repeat(index));
                }
                continue;
            }
            
            out.println(lineStart);
        } // end of iteration

        // Flushing and closing happen once after the loop, so the target is complete only when the
        // loop finishes.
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
