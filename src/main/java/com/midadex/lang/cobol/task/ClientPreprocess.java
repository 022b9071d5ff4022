/*
 * Wraps the input and output in a CobolSupport, hands it to ClientPreprocessImpl and returns that
 * status as it is; the environment parameter is not used.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.task.impl.ClientPreprocessImpl;

import java.io.IOException;

public class ClientPreprocess implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws IOException {

		// The same support object carries both source and target into the implementation.
		ITaskSupport support = new CobolSupport(source, target);

		ClientPreprocessImpl clientPreprocess = new ClientPreprocessImpl();

		return clientPreprocess.execute(support);
	}

}
