package com.midadex.common.test;

import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.metrics.TaskSupportImpl;

/**
 * Task support over mock adapters, for running a standalone task without a workflow.
 */
public class MockSupport extends TaskSupportImpl {
	public MockSupport(IAdapterInput source, IAdapterOutput target, IEnvironment environment) {
		super(source, target);
		// Points the environment's parameters at the source adapter. The environment itself is not
		// passed to the superclass.
		environment.setSource(source);
	}
}
