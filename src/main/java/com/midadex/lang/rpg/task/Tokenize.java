/*
 * Runs the RPG semantic processor over the source stream, writing to the target's print writer. It
 * passes the file name without its extension as the prefix. All the work is started by the
 * constructor call; the object is not kept, and the status returned is a fresh TaskStatus.
 */
package com.midadex.lang.rpg.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.lang.rpg.RpgSemanticProcessor;

public class Tokenize implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,  IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		String prefix = source.getFileName();
		prefix = FileUtilities.removeExtension(prefix);

		// The created processor is not stored; only the constructor's side effects matter here.
		new RpgSemanticProcessor(source.getStream(), target.getPrintWriter(), prefix);

		return result;

	}

}
