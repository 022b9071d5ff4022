/*
 * Tokenizes one Easytrieve input by building an EasyTrieveSemanticProcessor over the source stream
 * and the target's writer, with the upper-cased source file name as the prefix.
 */
package com.midadex.lang.easytrieve.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;

public class Tokenize implements IFrameworkGraphene
{

	public Tokenize()
	{
	}

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
			throws Exception
	{
		TaskStatus result = new TaskStatus();
		String prefix = source.getFileName().toUpperCase();
		// The instance is not kept, so any output must come from its construction; the status
		// returned is a fresh default TaskStatus.
		new EasyTrieveSemanticProcessor(source.getStream(), target.getPrintWriter(), prefix);
		return result;
	}

}
