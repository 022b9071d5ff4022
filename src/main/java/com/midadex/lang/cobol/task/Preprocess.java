/*
 * Runs classic COBOL preprocessing on one input. Source and target are wrapped in a CobolSupport,
 * the work is handed to PreprocessClassicImpl, and its status is returned as it is.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.task.impl.PreprocessClassicImpl;

import java.io.IOException;

public class Preprocess implements IFrameworkGraphene
{
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws IOException 
    {
        // Typed as ITaskSupport, so the implementation sees the task only through that interface.
        final ITaskSupport support = new CobolSupport( source, target );
        final PreprocessClassicImpl preprocess = new PreprocessClassicImpl();
        
        return( preprocess.execute( support ) );
    }
}
