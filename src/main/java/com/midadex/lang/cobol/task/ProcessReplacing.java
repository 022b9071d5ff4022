/*
 * Hands one input to ProcessReplacingImpl through a CobolSupport that wraps source and target, and
 * returns that implementation's status unchanged. Unlike Preprocess, the support keeps its
 * concrete CobolSupport type, and execute may throw any Exception from the implementation.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.task.impl.ProcessReplacingImpl;

public class ProcessReplacing implements IFrameworkGraphene, CoreConstants
{
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws Exception
    {
        final CobolSupport support = new CobolSupport( source, target );
        final ProcessReplacingImpl processReplacingImpl = new ProcessReplacingImpl();

        return processReplacingImpl.execute( support );
    }

}
