/*
 * Framework task for the BMS structuring step: execute wraps the source and target adapters in a
 * TaskSupportImpl and delegates to a new BmsStructureImpl, returning its TaskStatus.
 */
package com.midadex.lang.bms.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.bms.task.impl.BmsStructureImpl;

public class Structure implements IFrameworkGraphene, TransitionalConstants, CoreConstants {

    @Override
    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
            throws Exception {
        // Each execution builds its own support and task objects, and any exception they throw
        // reaches the caller.
        ITaskSupport support = new TaskSupportImpl(source, target);
        BmsStructureImpl task = new BmsStructureImpl();
        return task.execute(support);
    }


}
