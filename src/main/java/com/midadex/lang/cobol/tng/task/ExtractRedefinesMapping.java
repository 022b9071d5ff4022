/*
 * Wraps the source and target in a CobolSupport and delegates to a new
 * ExtractRedefinesMappingImpl, returning its TaskStatus.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.tng.task.impl.ExtractRedefinesMappingImpl;

public class ExtractRedefinesMapping implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        // The CobolSupport is held through its TaskSupportImpl type and cast to ITaskSupport for
        // the call, so that cast must succeed at run time.
        TaskSupportImpl support = new CobolSupport(source, target);
        
        ExtractRedefinesMappingImpl extractRedefinesMapping = new ExtractRedefinesMappingImpl();
        
        return extractRedefinesMapping.execute((ITaskSupport) support);
        
    }

}
