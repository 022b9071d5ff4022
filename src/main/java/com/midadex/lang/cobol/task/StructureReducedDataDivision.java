/*
 * Runs ReducedDataDivisionStructure over the source stream and installs the stream it returns as
 * the target's stream. The file name and the result of testParameters for the test-name and
 * test-value parameters are passed along with the input. The task returns a new TaskStatus.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.ast.ReducedDataDivisionStructure;

import java.io.InputStream;

public class StructureReducedDataDivision extends VertexTask implements IFrameworkGraphene {
    @Override
    public TaskStatus execute(
            IAdapterInput source, IAdapterOutput target,
            IEnvironment parm) throws Exception {

        TaskStatus result = new TaskStatus();
        InputStream isSource = source.getStream();
        InputStream isTarget = null;

        String fileName = source.getFileName();

        ReducedDataDivisionStructure structure = new ReducedDataDivisionStructure();
        isTarget = structure.structure(
                isSource, fileName,
                testParameters(
                        source,
                        "test-name",
                        "test-value"));

        target.setStream(isTarget);
        return result;
    }

}
