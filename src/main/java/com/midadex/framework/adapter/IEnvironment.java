package com.midadex.framework.adapter;

import com.midadex.framework.core.IAdapterInput;

/**
 * Step parameters and the behaviour shared by the steps of one group.
 */
public interface IEnvironment {
	public String getParameterValue(String paramName);

	public void setSource(IAdapterInput sourceAdapter);

	public void setGroupBehaviour(ICustomBehavior customBehavior);

	public ICustomBehavior getGroupBehaviour();
}
