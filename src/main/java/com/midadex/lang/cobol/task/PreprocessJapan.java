/*
 * Passes one input stream through CobolPreprocessorJapan and installs the result as the target's
 * stream, with the target marked for an upper-case name. A null result gives a FAILURE status. Any
 * exception is logged and gives EXCEPTION. Otherwise the status stays as created.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.lang.cobol.core.source.CobolPreprocessorJapan;

import java.io.InputStream;

public class PreprocessJapan implements IFrameworkGraphene
{
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm )
    {
        final TaskStatus result = new TaskStatus();

        try
        {
            final InputStream isSource = source.getStream();
            InputStream isTarget = null;

            final CobolPreprocessorJapan preprocessor = new CobolPreprocessorJapan();

            isTarget = preprocessor.preprocess( isSource, source.getFileName() );
            // Both target calls happen before the null check, so a null preprocessor result is
            // still set as the target's stream.
            target.hasUpperCaseName( true );
            target.setStream( isTarget );

            if ( isTarget == null )
            {
                result.setResult( TaskResultState.FAILURE );
            }
        }
        catch ( final Exception e )
        {
            // Failures in reading the stream or in preprocessing end up here rather than
            // propagating, so the caller learns of them only from the returned status.
            result.setResult( TaskResultState.EXCEPTION );
            CoreLogger.error( e );
        }

        return result;
    }
}
