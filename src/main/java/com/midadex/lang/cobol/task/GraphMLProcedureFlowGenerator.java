/*
 * Hands COBOL procedure-flow generation to ProcedureFlowGeneratorImpl. execute wraps the input and
 * output adapters in a CobolSupport and returns the generator's TaskStatus as it is. The
 * environment argument is not passed on.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.task.impl.ProcedureFlowGeneratorImpl;

public class GraphMLProcedureFlowGenerator implements IFrameworkGraphene,CoreConstants,ModelConstants,TransitionalConstants{
    
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        // CobolSupport is held as a TaskSupportImpl and cast to ITaskSupport, the type the
        // generator's execute takes.
        TaskSupportImpl support = new  CobolSupport(source, target);
        ProcedureFlowGeneratorImpl pfg = new ProcedureFlowGeneratorImpl();
        return pfg.execute((ITaskSupport)support);
    }


}
