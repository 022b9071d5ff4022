package com.midadex.lang.sql.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.sql.task.impl.SqlTokenizeImpl;

/**
 * <p>This is the extension that implements the Midadex Framework and runs
 * the SQL tokenizing step.</p>
 * 
 *
 */
public class SqlTokenize implements IFrameworkGraphene {
	/**
	 * <p>Execute the task.</p>
	 * 
	 * @param source - The input adapter that supplies tokens
	 * @param target - The output adapter that will receive the tokens
	 * @return a status object indicating the success or failure of the task
	 */
	@Override
	public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment environment) throws Exception {
		// Wraps the adapters so the standalone tokenizing implementation can run inside the
		// framework pipeline.
		final ITaskSupport support = new TaskSupportImpl(source, target);
		final IStandaloneTask task = new SqlTokenizeImpl();
		return task.execute(support);
	}
}
