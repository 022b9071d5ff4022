/*
 * Writes the tokens of one source file to the task's print writer, prefixed with the file's name
 * in upper case. Building the semantic processor does all of the work.
 */
package com.midadex.lang.egl.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.egl.task.EglSemanticProcessor;

import java.io.IOException;

public class EglTokenizeImpl
implements IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support)
    throws Exception, IOException {
        TaskStatus result = new TaskStatus();

        // Prefix the tokens with the upper-cased file name.
        String prefix = support.getFileName().toUpperCase();

        // Only the constructor is called and the object is not kept, so the output is produced
        // while it is being built.
        new EglSemanticProcessor(support.getSource().getStream(), support.getPrintWriter(), prefix );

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
