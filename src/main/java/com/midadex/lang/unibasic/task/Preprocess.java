/*
 * Hands the framework's preprocessing task to UnibasicPreprocessImpl: the adapter input and output
 * are wrapped in a TaskSupportImpl and the impl's status is returned as the task result.
 */
package com.midadex.lang.unibasic.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.unibasic.task.impl.UnibasicPreprocessImpl;

public class Preprocess implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput input, IAdapterOutput output,
			IEnvironment environment) throws Exception {

		ITaskSupport ts = new TaskSupportImpl (input, output);
		// A new impl instance is built on every execute call.
		UnibasicPreprocessImpl impl = new UnibasicPreprocessImpl ();

		return impl.execute(ts);
	}

}
