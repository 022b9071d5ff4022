/*
 * When the support reports that the source should be processed, runs CobolSemanticProcessor over
 * the source stream with the upper-cased file name as prefix. The processor writes to the
 * support's print writer, which is then flushed and closed. All the processor's work happens
 * inside its constructor, and the instance is not kept.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cobol.token.CobolSemanticProcessor;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Runs the tokenizer, which creates tokenized files.
 */
public class CobolTokenizeImpl implements IStandaloneTask
{
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception, IOException
    {
        TaskStatus result = new TaskStatus();

        if (support.processSource())
        {
            String prefix = support.getFileName().toUpperCase();

            PrintWriter out = support.getPrintWriter();

            new CobolSemanticProcessor(support.getSource().getStream(), out, prefix);

            support.flushAndClose(out);
        }

        return result;
    }

    @Override
    public boolean isRunOnce()
    {
        return false;
    }

    @Override
    public boolean isAlwaysExecute()
    {
        return false;
    }
}
