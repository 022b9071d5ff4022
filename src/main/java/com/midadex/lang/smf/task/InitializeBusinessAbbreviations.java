/*
 * Adapter that lets the pipeline framework run the business abbreviations reset: it wraps the
 * input and output adapters in a CobolSupport and hands that to
 * InitializeBusinessAbbreviationsImpl, whose status it returns.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.CobolSupport;

import java.io.IOException;

/**
 * When this task is part of a pipeline, it will drop and create the business abbreviations table.
 *
 */

public class InitializeBusinessAbbreviations implements IFrameworkGraphene, CoreConstants{

	public TaskStatus execute(IAdapterInput source,
			IAdapterOutput target, IEnvironment parm) throws IOException {
		// The IEnvironment argument is not used; the task reads its parameters later through this
		// support object.
		ITaskSupport support = new CobolSupport(source, target);
		InitializeBusinessAbbreviationsImpl initializeBusinessAbbreviations = new InitializeBusinessAbbreviationsImpl();
		return initializeBusinessAbbreviations.execute(support);
	}

}
