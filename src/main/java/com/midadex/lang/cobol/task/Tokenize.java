/*
 * Wraps the source and target in a CobolSupport and delegates tokenizing to CobolTokenizeImpl,
 * returning its status. No work or state lives in this class.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.task.impl.CobolTokenizeImpl;

public class Tokenize implements IFrameworkGraphene {
    @Override
    public TaskStatus execute(
            IAdapterInput source, IAdapterOutput target,
            IEnvironment parm) throws Exception {

        ITaskSupport support = new CobolSupport(
                source, target);
        CobolTokenizeImpl tokenize = new CobolTokenizeImpl();
        return tokenize.execute(support);
    }

}
