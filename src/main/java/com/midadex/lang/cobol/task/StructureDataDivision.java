/*
 * Wraps the source and target in a CobolSupport and hands the whole job to
 * StructureDataDivisionImpl, returning its status as given. The task itself holds no logic and
 * keeps no state between runs.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.task.impl.StructureDataDivisionImpl;

public class StructureDataDivision extends VertexTask implements IFrameworkGraphene {
    @Override
    public TaskStatus execute(
            IAdapterInput source,
            IAdapterOutput target,
            IEnvironment parm)
            throws Exception {

        TaskSupportImpl support = new CobolSupport(source, target);
        StructureDataDivisionImpl structureDataDivision = new StructureDataDivisionImpl();
        return structureDataDivision.execute((ITaskSupport) support);
    }

}
