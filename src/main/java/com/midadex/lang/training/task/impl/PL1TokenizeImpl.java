/*
 * Tokenizes one PL/1 source with Pl1SemanticProcessorTraining and writes the result to the task's
 * print writer, using the upper-cased file name as the prefix.
 */
package com.midadex.lang.training.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

/**
 * PL/1 transformation tokenizer operation.
 */
public class PL1TokenizeImpl implements IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {

        TaskStatus result = new TaskStatus();

        /*
         * Make up a prefix name based on the filename in caps for PL/1
         */
        String prefix = support.getFileName().toUpperCase();

        PrintWriter out = support.getPrintWriter();

        // The processor object is not kept, so all its work must happen during construction, which
        // receives the stream and the open writer; the writer is flushed and closed only after it
        // returns.
        new Pl1SemanticProcessorTraining(support.getSource().getStream(), out, prefix);

        support.flushAndClose(out);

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
