/*
 * Hands the framework task call to FindCallRootImpl: it wraps the input and output in a
 * CobolSupport and returns whatever status that implementation's execute produces, doing no other
 * work.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.common.task.impl.FindCallRootImpl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.standalone.CobolSupport;

public class FindCallRoot implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        CobolSupport support = new CobolSupport(source, target);
        FindCallRootImpl task = new FindCallRootImpl();

        return task.execute(support);
    }
}
