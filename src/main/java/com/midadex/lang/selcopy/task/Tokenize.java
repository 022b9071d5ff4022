/*
 * Builds the semantic processor over the input stream and output writer, using the upper-cased
 * file name as prefix. The object is never used after construction, so any effect comes from the
 * constructor, and the status is returned unchanged.
 */
package com.midadex.lang.selcopy.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.lang.selcopy.SelCopySemanticProcessor;

public class Tokenize implements IFrameworkGraphene {
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		// For example, an input named job1.ctl gives the prefix JOB1.CTL.
		String prefix = source.getFileName().toUpperCase();
		
		@SuppressWarnings("unused")
		SelCopySemanticProcessor processor = new SelCopySemanticProcessor(source.getStream(), target.getPrintWriter(), prefix);
		return result;
	}
}
