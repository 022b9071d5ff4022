/*
 * Builds the target stream with DataDivisionIsolation.isolate. It passes the input stream, the
 * file name, and the result of VertexTask.testParameters on the test-name and test-value
 * parameters. When isolate returns null, the target stream is left unset and a default status is
 * still returned.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.token.DataDivisionIsolation;

import java.io.InputStream;

public class IsolateDataDivision extends VertexTask implements IFrameworkGraphene {

        public IsolateDataDivision() {
        }

        @Override
        public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
            TaskStatus result = new TaskStatus();

            InputStream isSource = source.getStream();
            InputStream isTarget = null;
            
            final String fileName = source.getFileName();
            final DataDivisionIsolation structure = new DataDivisionIsolation();
            isTarget = structure.isolate(isSource, fileName,testParameters(source,"test-name","test-value"));
            
            if(isTarget!=null){
                target.setStream(isTarget);
            }
            return result;

        }



}
