/*
 * Hands the source stream to the RPG semantic processor, which writes its tokens to the target
 * writer, and returns a default status.
 */
package com.midadex.lang.tpf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.lang.rpg.RpgSemanticProcessor;

public class Tokenize implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		String prefix = source.getFileName();
		// The input file name without its extension becomes the prefix passed to the processor.
		prefix = FileUtilities.removeExtension(prefix);
		// The processor does all its work in its constructor, so the instance is not kept.
		new RpgSemanticProcessor(source.getStream(), target.getPrintWriter(), prefix);
		return result;
	}

}
