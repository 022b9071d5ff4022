/*
 * Wraps the input and output in a CobolSupport and hands the DBD processing to ProcessDbdImpl,
 * returning whatever status it reports.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.tng.task.impl.ProcessDbdImpl;

public class ProcessDbd implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);
        ProcessDbdImpl processDbd = new ProcessDbdImpl();
        // A fresh implementation object is made for each file processed.
        return processDbd.execute(support);

    }

}
