/*
 * Runs the EGL tokenizer over one input file, sending its output to the target writer with the
 * upper-cased file name as prefix, and returns a new default status unless the processor throws.
 */
package com.midadex.lang.egl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;

public class Tokenize implements IFrameworkGraphene  {
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		
		String prefix = source.getFileName().toUpperCase();
		
		// the processor does its work while being constructed
		new EglSemanticProcessor(
					source.getStream(),
					target.getPrintWriter(),
					prefix);
		
		
		return result;
	}

}
