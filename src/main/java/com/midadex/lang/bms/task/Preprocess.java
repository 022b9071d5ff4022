/*
 * Framework task for BMS preprocessing: execute wraps the source and target adapters in a
 * TaskSupportImpl and hands it to a new BmsPreprocessImpl, returning that task's TaskStatus.
 */
package com.midadex.lang.bms.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.bms.task.impl.BmsPreprocessImpl;

public class Preprocess implements IFrameworkGraphene {

    @Override
    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
            throws Exception {
        // New support and task objects are built on each call, so nothing carries over between
        // runs.
        ITaskSupport support = new TaskSupportImpl(source, target);
        BmsPreprocessImpl task = new BmsPreprocessImpl();
        return task.execute(support);
    }


}
