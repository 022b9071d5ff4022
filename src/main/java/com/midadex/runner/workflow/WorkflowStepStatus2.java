/*
 * Holds the outcome of processing one workflow item and writes a one-line log record for it.
 * setElapsedTime combines the elapsed-time text, the item's position, a status code letter, the
 * step's class name and the source file path relative to the workflow root, then logs the line at
 * info level. The status must be set before logging, or the line shows the success code "+".
 */
package com.midadex.runner.workflow;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.workflow.WorkflowItemStatus;

import java.io.File;
import java.io.IOException;

public class WorkflowStepStatus2
{
    private final WorkflowStreamWrapper2 _streamWrapper;
    private WorkflowItemStatus _status = null;

    public WorkflowStepStatus2(WorkflowStreamWrapper2 wrapper)
    {
        _streamWrapper = wrapper;
    }


    /**
     * The line has the form "[time] position : code : class name padded to 60 : path", with the
     * position padded to three characters.
     */
    public void setElapsedTime(String elapsedTimeAndReset, int position) throws IOException
    {

        StringBuffer sb = new StringBuffer();
        String fileName = "";

        if (_streamWrapper.getSourceFile() != null)
        {
            File file = _streamWrapper.getSourceFile().getCanonicalFile();
            if (file != null)
            {
                fileName = file.getCanonicalPath();
            }
        }

        sb.append("[" + elapsedTimeAndReset + "] ");
        sb.append(StringUtilities.formatLeftPadding(Integer.toString(position), 3) + " : ");

        // E marks an exception, F a missing file and X a SAX exception; any other status, null
        // included, prints "+".
        if (_status == WorkflowItemStatus.EXCEPTION)
            sb.append("E  : ");
        else if (_status == WorkflowItemStatus.FILE_NOT_FOUND)
            sb.append("F  : ");
        else if (_status == WorkflowItemStatus.SAXEXCEPTION)
            sb.append("X  : ");
        else
            sb.append("+  : ");

        sb.append(StringUtilities.formatRightPadding(_streamWrapper.getSourceIOStep().getStep().getClazz(), 60) + " : ");
        String path = StringUtilities.substringAfter(fileName,_streamWrapper.getSourceIOStep().getStep().getGroup().getWorkflow().getRoot());
        // When stripping the workflow root leaves nothing, the full canonical path is logged
        // instead; with no source file both are empty.
        if (path.length()==0) path = fileName;
        sb.append(path);

        CoreLogger.info(sb.toString());
    }

    public WorkflowItemStatus getStatus()
    {
        return _status;
    }

    public void setStatus(WorkflowItemStatus status)
    {
        _status = status;
    }

}
