/*
 * Tokenizes one JavaScript source by passing its stream and the task's writer to a semantic
 * processor, along with a prefix made from the last dotted part of the file name and the file-type
 * parameter, both upper-cased.
 */
package com.midadex.lang.js.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.js.token.JsSemanticProcessor;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class JavaScriptTokenizeImpl implements IStandaloneTask
{
    public TaskStatus execute(ITaskSupport support) throws Exception, IOException
    {
        TaskStatus result = new TaskStatus();

        String type = support.getParameterValue("file-type");

        String prefix = "";
        // For file "app.main" and type "js" the prefix becomes "MAIN.JS"; a name without a dot is
        // kept whole and upper-cased.
        prefix = support.getFileName().toUpperCase();
        if (prefix.contains("."))
        {
            prefix = StringUtils.substringAfterLast(prefix, ".");
        }

        prefix = prefix + "." + type.toUpperCase();

        new JsSemanticProcessor(support.getSource().getStream(), support.getPrintWriter(), prefix);

        return result;
    }

    public boolean isRunOnce()
    {
        return false;
    }

    public boolean isAlwaysExecute()
    {
        return false;
    }
}
