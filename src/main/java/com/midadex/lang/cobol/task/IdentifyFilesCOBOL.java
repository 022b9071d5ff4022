/*
 * Gates a pipeline on whether the input is COBOL. The whole input is read into a string and
 * checked with IdentifyCOBOL.isCobol. On a match the input stream is forwarded to the target.
 * Otherwise the result is marked TERMINATE.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.StreamUtilities;
import com.midadex.lang.cobol.core.source.IdentifyCOBOL;

import java.io.InputStream;

public class IdentifyFilesCOBOL implements IFrameworkGraphene{

    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        TaskStatus result = new TaskStatus();

        InputStream isSource = source.getStream();
        
        // The stream is read to a string for the check, then passed on from its start.
        if(IdentifyCOBOL.isCobol(StreamUtilities.InputStream2String(isSource))){
            target.setStream(source.getStream());
        }else{
            // On TERMINATE no stream is set on the target, so nothing is passed on for this file.
            result.setResult(TaskResultState.TERMINATE);
        }
        
        return result;
    }
}
