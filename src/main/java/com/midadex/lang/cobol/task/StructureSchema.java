/*
 * Passes the source stream and file name to DataSchema.addSchema and sets the returned stream as
 * the target's output, with no other processing.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.lang.cobol.core.ast.DataSchema;

import java.io.InputStream;

public class StructureSchema implements IFrameworkGraphene, CoreConstants {
    @Override
    public TaskStatus execute(
            IAdapterInput source, IAdapterOutput target,
            IEnvironment parm) throws Exception {

        TaskStatus result = new TaskStatus();
        InputStream isSource = source.getStream();
        InputStream isTarget = null;

        String fileName = source.getFileName();

        isTarget = DataSchema.addSchema(
                isSource, fileName);

        target.setStream(isTarget);
        return result;
    }


}
