package com.midadex.common.test;

import com.midadex.framework.adapter.ICustomBehavior;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;

/**
 * Environment for running a task without a workflow: parameters come from the source adapter once
 * one is set.
 */
public class MockEnvironment implements IEnvironment {
	/**
	 * Null until setSource, which MockSupport calls in its constructor.
	 */
	private IAdapterInput _source = null;
	private ICustomBehavior _customBehavior = null;

	@Override
	public String getParameterValue(String paramName) {
		// Before a source is set, every parameter reads as "".
		return (_source != null) ? _source.getParameterValue(paramName) : "";
	}

	@Override
	public void setSource(IAdapterInput sourceAdapter) {
		_source = sourceAdapter;
	}

	@Override
	public void setGroupBehaviour(ICustomBehavior customBehavior) {
		_customBehavior = customBehavior;
	}

	@Override
	public ICustomBehavior getGroupBehaviour() {
		return _customBehavior;
	}
}
