/*
 * Opens the default output writer, reads every line of the input through a FileWalker and discards
 * each one, then returns a new TaskStatus once the input is exhausted; no graph is read or
 * changed.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

public class ParseSmfDocumentationPass2 implements IFrameworkGraphene, CoreConstants {
    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
        throws Exception {
        target.getPrintWriter();

        final FileWalker fw = new FileWalker(source.getStream());

        while (fw.hasNext()) {
            fw.next();
        }

        return new TaskStatus();
    }
}
