/*
 * Runs KshPreprocessor over the source stream and hands the result to the target, reporting
 * failures through the returned status instead of throwing.
 */
package com.midadex.lang.ksh.task;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.lang.ksh.core.source.KshPreprocessor;

import java.io.InputStream;

public class Preprocess implements IFrameworkGraphene {

    public Preprocess() {
    }

    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
    {
        TaskStatus result = new TaskStatus();
        try {
            InputStream isSource = source.getStream();
            InputStream isTarget = null;

            KshPreprocessor preprocessor = new KshPreprocessor();
            isTarget = preprocessor.preprocess(isSource, source.getFileName());

            // Passes true to the target's upper-case name setting before its stream is set.
            target.hasUpperCaseName(true);
            target.setStream(isTarget);

            if (isTarget == null){
                result.setResult(TaskResultState.FAILURE);
            }
        } catch (Exception e) {
            result.setResult(TaskResultState.EXCEPTION);
            CoreLogger.error(e);
        }
        
        return result;
    }

}
