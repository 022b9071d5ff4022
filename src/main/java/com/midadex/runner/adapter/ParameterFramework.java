/*
 * Adapts a workflow step to the IEnvironment interface. Parameter lookups go to the step itself.
 * Workflow facts (file path, name, config, validation flag) are read through the step's group to
 * its workflow, and the first- and last-input flags come from the group. The only state besides
 * the step is an optional custom behaviour, which callers set and read back.
 */
package com.midadex.runner.adapter;

import com.midadex.framework.adapter.ICustomBehavior;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.log.TrackingLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.runner.workflow.WorkflowStep2;

public class ParameterFramework implements IEnvironment
{
	private final WorkflowStep2 _workflowStep;
	private ICustomBehavior _customBehavior = null;

	/***
	 * @param workfolwStep
	 *            the step to delegate calls to request parameter values
	 */
	public ParameterFramework(WorkflowStep2 workfolwStep)
	{
		_workflowStep = workfolwStep;
	}

	/**
	 * Returns the step's value as is, with no fallback to any global parameter.
	 */
	public String getParameterValue(String paramName)
	{
		return _workflowStep.getParameter(paramName);
	}

	public String[] getSpaceSeparatedParameterValues(String paraName)
	{
		return getDelimitedValues(paraName, " ");
	}

	public String[] getCommaSeparatedParameterValues(String paraName)
	{
		return getDelimitedValues(paraName, ",");
	}

	/**
	 * Both split helpers use this method: the raw step value is handed to
	 * StringUtilities.getDelimittedValues with the given delimiter, and how blank values split
	 * depends on that utility.
	 */
	private String[] getDelimitedValues(String paraName, String del)
	{
		return StringUtilities.getDelimittedValues(_workflowStep.getParameter(paraName), del);
	}

	/**
	 * Always returns null, so callers have to get a tracking logger from somewhere else.
	 */
	public TrackingLogger getLogger()
	{
		return null;
	}

	@Override
	public void setSource(IAdapterInput sourceAdapter)
	{
		// do nothing
	}

	/**
	 * The name is the part of the workflow file path after its last "/".
	 */
	public String getWorkflowName()
	{
		return StringUtilities.substringAfterLast(getWorkflowPath(), "/");
	}

	public String getWorkflowPath()
	{
		return _workflowStep.getGroup().getWorkflow().getFileName();
	}

	public String getTaskConfig()
	{
		return _workflowStep.getGroup().getWorkflow().getConfig();
	}

	/**
	 * Logs a warning on every call where validation is off, then returns the workflow's flag
	 * unchanged.
	 */
	public boolean isValidating()
	{
		boolean result = _workflowStep.getGroup().getWorkflow().isValidating();
		if (!result)
		{
			CoreLogger.info("******* WARNING - XRT VALIDATION OPTION IS TURNED OFF!!! *********");
		}
		return result;
	}

	public String getSourceProviderName()
	{
		return _workflowStep.getSource().getRootDirectory();
	}

	public boolean isLastInput()
	{
		return _workflowStep.getGroup().isLastInput();
	}

	public boolean isFirstInput()
	{
		return _workflowStep.getGroup().isFirstInput();
	}

	@Override
	public void setGroupBehaviour(ICustomBehavior customBehavior)
	{
		// Only stored, for getGroupBehaviour to return; nothing else in this class reads it.
		_customBehavior = customBehavior;

	}

	@Override
	public ICustomBehavior getGroupBehaviour()
	{
		return _customBehavior;
	}
}
