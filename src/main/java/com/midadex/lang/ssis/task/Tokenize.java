/*
 * Builds the same semantic processor as the other Tokenize task over the input and output, using
 * the upper-cased file name as prefix. The processor is not used after construction, so any work
 * comes from its constructor, and the status is returned unchanged.
 */
package com.midadex.lang.ssis.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.lang.selcopy.SelCopySemanticProcessor;

public class Tokenize implements IFrameworkGraphene {
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		String prefix = source.getFileName().toUpperCase();
		
		@SuppressWarnings("unused")
		SelCopySemanticProcessor processor = new SelCopySemanticProcessor(source.getStream(), target.getPrintWriter(), prefix);
		return result;
	}
}
