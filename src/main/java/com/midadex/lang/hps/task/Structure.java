/*
 * Task that parses the source stream into an ASTDocument and saves that document to the target,
 * returning a new status object.
 */
package com.midadex.lang.hps.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;

public class Structure implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(
		final IAdapterInput	source,
		final IAdapterOutput	target,
		final IEnvironment	parm
	) throws Exception {
		// The status is created up front and returned without change. Failures in parsing or
		// saving surface as thrown exceptions, not through it.
		final TaskStatus result = new TaskStatus();

		ASTDocument ast = new ASTDocument(source.getStream());

		target.save(ast);

		return result;
	}

}
