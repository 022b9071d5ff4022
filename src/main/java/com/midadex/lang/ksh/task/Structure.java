/*
 * Picks a processor mode from the processor-mode parameter and runs AnalyzeStructure over the
 * source, setting the restructured AST stream as the target's stream.
 */
package com.midadex.lang.ksh.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.OptimizationLevel;
import com.midadex.framework.enumeration.ProcessorMode;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.ksh.core.ast.AnalyzeStructure;

import java.io.InputStream;

public class Structure extends VertexTask implements IFrameworkGraphene {

    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
    throws Exception
    {
        TaskStatus result = new TaskStatus();

        // Levels 1, 2 and 3 all give FULL_OPTIMIZATION; any other result gives DEFAULT.
        OptimizationLevel optimizationLevel = OptimizationLevel.getOptimizationLevel(source.getParameterValue("processor-mode"));
        ProcessorMode mode;
        if (optimizationLevel == OptimizationLevel.LEVEL_1) { 
            mode = ProcessorMode.FULL_OPTIMIZATION;
        } else if (optimizationLevel == OptimizationLevel.LEVEL_2) { 
            mode = ProcessorMode.FULL_OPTIMIZATION;
        } else if (optimizationLevel == OptimizationLevel.LEVEL_3) { 
            mode = ProcessorMode.FULL_OPTIMIZATION;
        } else {
            mode = ProcessorMode.DEFAULT;
        }

        String fileName = source.getFileName();

        AnalyzeStructure structure = new AnalyzeStructure();
        // The test flag comes from the inherited testParameters call with the test-name and
        // test-value keys; the file name is passed as read from the source.
        InputStream isTarget = structure.structureDocument(source, fileName, testParameters(source, "test-name", "test-value"), mode);

        target.setStream(isTarget);
        // A fresh status is returned; any failure surfaces as a thrown exception.
        return result;
    }
}
