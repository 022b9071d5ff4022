/*
 * Splits one input into several outputs. TopLevelDataStructureIsolation.isolate takes the input,
 * its file name and the test-name/test-value check, and returns TaskTargets. Each target is saved
 * through its own print writer.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.TaskTarget;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.ast.TopLevelDataStructureIsolation;

import java.io.InputStream;

public class IsolateTopLevelDataStructures extends VertexTask implements IFrameworkGraphene {

        public IsolateTopLevelDataStructures() {
        }

        @Override
        public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
            TaskStatus result = new TaskStatus();

            InputStream isSource = source.getStream();
            final String fileName = source.getFileName();
            final TopLevelDataStructureIsolation
            structure = new TopLevelDataStructureIsolation();
            
            for(TaskTarget taskTarget : 
                structure.isolate(isSource, fileName,testParameters(source,"test-name","test-value"))){
                // Each file is named after the target plus the output extension; a target
                // CUSTOMER-REC with extension cpy is saved as CUSTOMER-REC.cpy. If no targets are
                // returned, nothing is written.
                taskTarget.save(target.getPrintWriter(taskTarget.getName()+"."+target.getExtension()));
            }
            return result;

        }
}
