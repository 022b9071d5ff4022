/*
 * Passes one input stream through ExtensionPreprocessor and installs the result as the target's
 * stream, with the target marked for an upper-case name. The status becomes FAILURE when the
 * preprocessor returns null. It becomes EXCEPTION when any exception is thrown, and that exception
 * is logged. Otherwise it is returned as created.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.lang.cobol.core.source.ExtensionPreprocessor;

import java.io.InputStream;

public class PreprocessCpyExtensions implements IFrameworkGraphene
{
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm )
    {
        final TaskStatus result = new TaskStatus();

        try
        {
            final InputStream isSource = source.getStream();
            InputStream isTarget = null;

            final ExtensionPreprocessor extPreprocessor = new ExtensionPreprocessor();

            isTarget = extPreprocessor.preprocess( isSource, source.getFileName() );
            // The upper-case flag and the new stream are set before the null check, so the target
            // receives a null stream too when preprocessing yields nothing.
            target.hasUpperCaseName( true );
            target.setStream( isTarget );

            if ( isTarget == null )
            {
                result.setResult( TaskResultState.FAILURE );
            }
        }
        catch ( final Exception e )
        {
            // Exceptions are logged and reported through the status instead of thrown, which is
            // why execute declares no checked exceptions.
            result.setResult( TaskResultState.EXCEPTION );
            CoreLogger.error( e );
        }

        return result;
    }
}
