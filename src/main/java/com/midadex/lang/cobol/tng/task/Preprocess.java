/*
 * Wraps the input and output in a CobolSupport and passes all preprocessing to PreprocessImpl,
 * returning its status unchanged.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.tng.task.impl.PreprocessImpl;

public class Preprocess implements IFrameworkGraphene {

    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        ITaskSupport support = new CobolSupport(source, target);
        PreprocessImpl preprocess = new PreprocessImpl();
        // A new PreprocessImpl is created per call, so no state is carried from one file to the
        // next here.
        return preprocess.execute(support);
    }
}
