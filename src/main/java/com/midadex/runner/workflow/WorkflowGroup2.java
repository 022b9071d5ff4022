/*
 * Holds the steps that run together and builds the file walker that feeds the group's first step.
 * add sets the step's back-link to the group as well as appending the step. The first step added
 * decides the source folder and whether the group is run-once. The group runs single-thread if any
 * of its steps is single-thread.
 */
package com.midadex.runner.workflow;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.TaskFileWalker;

import java.util.ArrayList;

public class WorkflowGroup2 implements CoreConstants
    {
    private final ArrayList<WorkflowStep2> _steps = new ArrayList<WorkflowStep2>();
    private final Workflow2 _workflow;
    private boolean _isFirstInput = false;
    private boolean _isLastInput = false;
    
    public WorkflowGroup2(Workflow2 workflow)
	{
	_workflow = workflow;
	}
    
    public void add(WorkflowStep2 step)
	{
	step.setGroup(this);
	_steps.add(step);
	}
    
    public WorkflowStep2 getFirstStep()
	{
	WorkflowStep2 result = null;
	if (_steps.size() != 0)
	    result = _steps.get(0);
	return result;
	}
    
    public Workflow2 getWorkflow()
	{
	return _workflow;
	}
    
    public WorkflowStep2[] getSteps()
	{
	return _steps.toArray(new WorkflowStep2[] {} );
	}
    
    public boolean isRunOnce()
	{
	return getFirstStep().isRunOnce();
	}
    
    public TaskFileWalker getFileWalker() throws Exception
	{
	TaskFileWalker taskFileWalker = null;
	try
	    {
	    WorkflowStep2 step = getFirstStep();
	    if (step != null)
		if (step.getSource().getRootDirectory() != null)
		    {
		    // A first step that is not a workflow first step reads another step's output, so with
		    // compressed output its source extension is switched to zip. This also changes the
		    // step's source for later calls.
		    if (!getFirstStep().isFirstStep())
			{
			if (getFirstStep().getGroup().getWorkflow().isCompressOutput())
			    step.getSource().setExt("zip");
			}
		    WorkflowStepIO2 source = step.getSource();
		    // A named source file gets a walker for that file. Otherwise the folder is walked by
		    // extension, falling back to zip files when nothing matched and output is compressed.
		    if (source.getFile() != null)
			taskFileWalker = new TaskFileWalker(getFullSourcePath(source), source.getProtocol(), source.getFile(), source.getExt());
		    else
			{
			taskFileWalker = new TaskFileWalker(getFullSourcePath(source), source.getExt(), source.getProtocol());
			if (!taskFileWalker.hasNext())
			    if (getFirstStep().getGroup().getWorkflow().isCompressOutput())
				{
				taskFileWalker = new TaskFileWalker(getFullSourcePath(source), "zip");
				}
			taskFileWalker.reportEmptyDir();
			}
		    }
	    return taskFileWalker;
	    }
	catch (Exception e)
	    {
	    // Any failure is rethrown with the cause attached and its class name in the message.
	    throw new Exception("Unable to build file list: " + e.getClass().getName(), e);
	    }
	}
    
    public Enum<CoreConstants.ThreadModel> getThreadModel()
	{
	Enum<CoreConstants.ThreadModel> result = CoreConstants.ThreadModel.MULTI_THREAD;
	{
	for (WorkflowStep2 step :_steps)
	    if (step.isSingleThread())
		{
		result = CoreConstants.ThreadModel.SINGLE_THREAD;
		break;
		}
	}
	return result;
	}
    
    public String toString()
	{
	StringBuilder sb = new StringBuilder();
	for (WorkflowStep2 step : _steps)
	    {
	    sb.append(step);
	    sb.append("\n");
	    }
	return sb.toString();
	}
    
    public boolean isFirstInput()
	{
	return _isFirstInput;
	}
    
    public void setIsFirstInput()
	{
	_isFirstInput = true;
	}

    public boolean isLastInput()
	{
	return _isLastInput;
	}
    
    public void setIsLastInput()
	{
	_isLastInput = true;
	}
    
    private String getFullSourcePath(WorkflowStepIO2 source)
	{
	String rootDirectory = source.getRootDirectory();
	String result;
	if (rootDirectory != null && rootDirectory.startsWith("file://")) // absolute source given as a file:// location
	    {
	    result = rootDirectory.substring("file://".length());
	    source.setProtocol("file://");
	    }
	else
	    result = _workflow.getRoot() + rootDirectory;
	return result;
	}
    }
