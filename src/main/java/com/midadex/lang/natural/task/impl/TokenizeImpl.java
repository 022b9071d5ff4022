/*
 * When the support reports that the source should be processed, this passes the source stream, the
 * target writer and the upper-cased file name to a NaturalSemanticProcessor, then flushes and
 * closes the writer; otherwise it returns an empty status.
 */
package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.natural.NaturalSemanticProcessor;

import java.io.IOException;
import java.io.PrintWriter;

public class TokenizeImpl implements IStandaloneTask {

    public TaskStatus execute(ITaskSupport support) throws Exception, IOException {
        TaskStatus result = new TaskStatus();
        
        if (support.processSource()) {
            String prefix = support.getFileName().toUpperCase();
            PrintWriter out = support.getPrintWriter();

            // The constructed instance is not kept, so any output reaches the target only through
            // the writer passed in.
            new NaturalSemanticProcessor(support.getSource().getStream(), out, prefix);

            // Flush and close the output writer
            support.flushAndClose(out);
        }

        return result;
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
