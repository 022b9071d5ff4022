/*
 * Runs tokenizing for this language by wrapping the adapter input and output in a TaskSupportImpl
 * and returning the status from a new UnibasicTokenizeImpl's execute.
 */
package com.midadex.lang.unibasic.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.unibasic.task.impl.UnibasicTokenizeImpl;

public class Tokenize implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput input, IAdapterOutput output,
			IEnvironment environment) throws Exception {
		
		ITaskSupport ts = new TaskSupportImpl (input, output);
		// Each call creates its own tokenizer impl, and the task class has no fields, so nothing
		// is kept on it between runs.
		UnibasicTokenizeImpl tok = new UnibasicTokenizeImpl ();
		
		return tok.execute(ts);
	}

}
