/*
 * Runs the second isolation pass. It works like IsolateTopLevelDataStructures, but uses
 * TopLevelDataStructureIsolationPass2 and passes the input's relative path in place of its file
 * name. Each returned TaskTarget is saved to a file named after the target plus the output
 * extension.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.TaskTarget;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.ast.TopLevelDataStructureIsolationPass2;

import java.io.InputStream;

public class IsolateTopLevelDataStructuresPass2 extends VertexTask implements IFrameworkGraphene {

        public IsolateTopLevelDataStructuresPass2() {
        }

        @Override
        public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
            TaskStatus result = new TaskStatus();

            InputStream isSource = source.getStream();
            // Uses the relative path, not the bare file name, so the isolation step receives the
            // input's directory within the tree.
            final String fileName = source.getRelativePath();
            final TopLevelDataStructureIsolationPass2
            structure = new TopLevelDataStructureIsolationPass2();
            
            for(TaskTarget taskTarget : 
                structure.isolate(isSource, fileName,testParameters(source,"test-name","test-value"))){
                taskTarget.save(target.getPrintWriter(taskTarget.getName()+"."+target.getExtension()));
            }
            return result;

        }



}
