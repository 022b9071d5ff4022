/*
 * Passes the source stream, the target's print writer and the file name without its extension to
 * KshSemanticProcessor, whose constructor does the work, and returns a fresh status.
 */
package com.midadex.lang.ksh.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.lang.ksh.core.token.KshSemanticProcessor;

public class Tokenize implements IFrameworkGraphene {

    public Tokenize() {
    }

    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
    throws Exception
    {
    	TaskStatus result = new TaskStatus();
    	String prefix = "";
        prefix = source.getFileName();
        prefix = FileUtilities.removeExtension(prefix);
    	new KshSemanticProcessor(source.getStream(), target.getPrintWriter(), prefix);
     	return result;
    }
}
