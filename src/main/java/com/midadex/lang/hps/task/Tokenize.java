/*
 * Task that runs the HPS semantic processor over the source stream and sends its output to the
 * target's print writer. The upper-cased file name serves as both type and prefix.
 */
package com.midadex.lang.hps.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.lang.hps.HpsSemanticProcessor;

public class Tokenize implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(
		IAdapterInput	source,
		IAdapterOutput	target,
		IEnvironment	parm
	) throws Exception {
		TaskStatus result = new TaskStatus();

		// Upper-casing uses the default locale, so a file named main.hps gives MAIN.HPS.
		String prefix = source.getFileName().toUpperCase();
		// The instance is not kept, so any output to the writer comes from construction alone.
		// Whitespace and case settings are passed as null.
		new HpsSemanticProcessor(
			source.getStream(),
			null,
			null,
			prefix,
			target.getPrintWriter(),
			prefix
		);

		return result;
	}

}
