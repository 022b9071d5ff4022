package com.midadex.framework.core;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;

/**
 * A workflow task: the runner creates it by class name and calls execute once per input file.
 */
public interface IFrameworkGraphene {
	/**
	 * One call handles one input file; any exception is passed on to the caller.
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception;
}
