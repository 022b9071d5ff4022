/*
 * Holds the configuration of one workflow step: class name, description, process limits, thread
 * model, flags, parameters, file-access entries, and a source and a target IO endpoint that each
 * refer back to this step. Most flag setters take strings, so parsed attribute values can be
 * passed straight through; null keeps the current value and anything else sets the flag to whether
 * it equals "true" ignoring case. Parameters and file-access entries are created here, appended to
 * the step's lists, and then filled in by the caller through the returned object. Group membership
 * is set and cleared from outside, while the first-step and last-step markers can only be switched
 * on.
 */
package com.midadex.runner.workflow;

import com.midadex.framework.constants.CoreConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WorkflowStep2
{
    private String _useArlet = null;
    private String _clazz = null;
    private String _description = null;
    private String _minProcess = null;
    private String _maxProcess = null;
    /**
     * Kept as the raw string; getThreadModel maps it, and every value other than "single" in any
     * case counts as multi-threaded.
     */
    private String _threadModel = "multi";
    private WorkflowGroup2 _group = null;
    private boolean _isRunOnce = false;
    private boolean _isNewGroup = false;
    private boolean _isLastStep = false;
    private boolean _isFirstStep = false;
    /**
     * autoCreate, preloadSource and autoDelete start true, so only an explicit value other than
     * "true" turns them off.
     */
    private boolean _autoCreate = true;
    private boolean _preloadSource = true;
    private boolean _useCloud = false;
    private boolean _isTechnicalTask = false;
    private String _classification = null;
    private boolean _autoDelete = true;
    private final ArrayList<WorkflowParameter2> _parameterList = new ArrayList<WorkflowParameter2>();
    private ArrayList<WorkflowFileAccess2> _fileAccessList = new ArrayList<WorkflowFileAccess2>();
    /**
     * Both endpoints are created with this step as owner and are never reassigned, so getSource
     * and getTarget always return the same instances.
     */
    private final WorkflowStepIO2 _source = new WorkflowStepIO2(this);
    private final WorkflowStepIO2 _target = new WorkflowStepIO2(this);

    public boolean isAutoCreate()
    {
        return _autoCreate;
    }

    public String getUseArlet()
    {
        return _useArlet;
    }

    public void setUseArlet(String useArlet)
    {
        _useArlet = useArlet;
    }

    public String getClazz()
    {
        return _clazz;
    }

    public void setClassName(String clazz)
    {
        _clazz = clazz;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription(String description)
    {
        _description = description;
    }

    public String getMinProcess()
    {
        return _minProcess;
    }

    public void setMinProcess(String minProcess)
    {
        _minProcess = minProcess;
    }

    public String getMaxProcess()
    {
        return _maxProcess;
    }

    public void setMaxProcess(String maxProcess)
    {
        _maxProcess = maxProcess;
    }

    public boolean isRunOnce()
    {
        return _isRunOnce;
    }

    public void setRunOnce(String runOnce)
    {
        // Any non-null value other than "true" in any case, such as "yes" or "1", sets false.
        if (runOnce != null) _isRunOnce = runOnce.compareToIgnoreCase("true")==0;
    }

    /**
     * Each call creates a new entry and appends it to the list, so two calls add two entries.
     */
    public WorkflowFileAccess2 getFileAccess()
    {
        WorkflowFileAccess2 result = new WorkflowFileAccess2();
        _fileAccessList.add(result);
        return result;
    }

    /**
     * The returned parameter is already in the list before the caller sets its name and value.
     */
    public WorkflowParameter2 addParameter()
    {
        WorkflowParameter2 result = new WorkflowParameter2();
        _parameterList.add(result);
        return result;
    }

    public WorkflowParameter2[] getParameters()
    {
        // The returned array is a snapshot; parameters added later do not appear in an array
        // already handed out.
        return _parameterList.toArray(new WorkflowParameter2[_parameterList.size()]);
    }

    public void setGroup(WorkflowGroup2 group){this._group=group;}
    public WorkflowGroup2 getGroup() {return _group;}
    public void clearGroup(){this._group=null;}

    /**
     * Linear scan with a case-sensitive exact match; on duplicate names the first added wins, and
     * a name that is absent yields "" rather than null.
     */
    public String getParameter(String name)
    {
        String result = "";

        for(WorkflowParameter2 param:_parameterList)
            if (param.getName().compareTo(name)==0)
            {
                result = param.getValue();
                break;
            }

        return result;
    }

    public WorkflowStepIO2 getSource()
    {
        return _source;
    }

    public WorkflowStepIO2 getTarget()
    {
        return _target;
    }


    public boolean isNewGroup() {
        return _isNewGroup;
    }

    public void setNewGroup(String value)
    {
        if (value != null) _isNewGroup = value.compareToIgnoreCase("true")==0;
    }

    public boolean isLastStep() {
        return _isLastStep;
    }

    /**
     * There is no way to clear this marker or the first-step marker once set.
     */
    public void setLastStep()
    {
        _isLastStep = true;
    }

    public void setFirstStep()
    {
        _isFirstStep = true;
    }

    public boolean isFirstStep() {
        return _isFirstStep;
    }

    public void setAutoCreate(String value)
    {
        if (value != null) _autoCreate = value.compareToIgnoreCase("true")==0;
    }

    public boolean preloadSource() {
        return _preloadSource;
    }

    public void setPreloadSource(String value)
    {
        if (value != null) _preloadSource = value.compareToIgnoreCase("true")==0;
    }

    public void setThreadModel(String value) {
        if (value != null) _threadModel = value;
    }

    /**
     * For example "Single" gives SINGLE_THREAD, while "multi" or "parallel" give MULTI_THREAD.
     */
    public Enum<CoreConstants.ThreadModel> getThreadModel()
    {
        Enum<CoreConstants.ThreadModel> result = CoreConstants.ThreadModel.MULTI_THREAD;

        if ("single".compareToIgnoreCase(_threadModel)==0)
            result = CoreConstants.ThreadModel.SINGLE_THREAD;

        return result;
    }

    public boolean isMultiThread()
    {
        // Since getThreadModel only returns one of the two values, exactly one of isMultiThread
        // and isSingleThread is true.
        return CoreConstants.ThreadModel.MULTI_THREAD.equals(this.getThreadModel());
    }

    public boolean isSingleThread()
    {
        return CoreConstants.ThreadModel.SINGLE_THREAD.equals(this.getThreadModel());

    }

    /**
     * Returns the class name, so it is null until setClassName is called.
     */
    @Override
    public String toString()
    {
        return _clazz;
    }

	public void setUseCloud(String value) {
		if (value != null) this._useCloud = value.compareToIgnoreCase("true")==0;
	}

	public boolean useCloud()
    {
		return _useCloud;
	}

    public void setTechnicalTask(String technicalTask)
    {
        if(technicalTask != null) _isTechnicalTask = technicalTask.compareToIgnoreCase("true")==0;
    }

    public boolean isTechnicalTask()
    {
        return _isTechnicalTask;
    }

    public String getClassification()
    {
        return _classification;
    }

    public void setClassification(String classification)
    {
        this._classification = classification;
    }

    public boolean isAutoDelete()
    {
        return _autoDelete;
    }

    public void setAutoDelete(String b)
    {
        if (b != null) this._autoDelete = b.compareToIgnoreCase("true")==0;
    }
    
    /**
     * Duplicate parameter names collapse into one entry, and the set's iteration order is
     * unspecified.
     */
    public Set<String> getParameterNames()
    {
        Set<String> set = new HashSet<String>();
        
        for (WorkflowParameter2 param: _parameterList)
        {
            set.add(param.getName());
        }
        
        return set;
    }    

}
