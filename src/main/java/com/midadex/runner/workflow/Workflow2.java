/*
 * Models one workflow loaded from a file: its settings, its ordered steps and cases, and the
 * groups its steps run in. The caller adds and fills steps, then buildGroups chains them by
 * matching one step's source path descriptor to another's target, splits them into groups and
 * marks first and last steps. getWorflowGraph describes the same steps as a graph.
 * cleanAndValidateWorkflow deletes auto-delete targets and throws if any step class cannot be
 * loaded.
 */
package com.midadex.runner.workflow;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.loader.GrapheneResourceHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.exception.FatalTaskException;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Workflow2 implements Cloneable, CoreConstants
    {
    private String _id = null;
    private String _group = null;
    private String _name = null;
    private String _version = null;
    private String _root = null;
    private String _libraryLocation = null;
    private String _checkTimestamp = null;
    private String _traceRoot = null;
    private String _config = null;
    private boolean _debug = false;
    private boolean _compressOutput = false;
    private boolean _productionMode = false;
    private boolean _validation = false;
    private final String _fileName;
    private final ArrayList<WorkflowStep2> _stepList = new ArrayList<WorkflowStep2>();
    private final ArrayList<WorkflowGroup2> _groupList = new ArrayList<WorkflowGroup2>();
    private final ArrayList<WorkflowCase2> _caseList = new ArrayList<WorkflowCase2>();
    
    public Workflow2(File file) throws Exception
	{
	_fileName = file.getCanonicalPath().replaceAll("\\\\", "/");
	}
    
    /**
     * Example: A reads x and writes y, B reads y and writes z, C is single-thread and reads z, and
     * D reads C's output. A opens group G1, B joins G1, C gets G2, and D is forced into G3. The
     * last pass then marks B as last, because its successor C is in another group, while A stays
     * non-last.
     */
    public void buildGroups() throws Exception
	{
	init();
	HashMap<String, WorkflowStep2> sourceMap = new HashMap<String, WorkflowStep2>();
	HashMap<String, WorkflowStep2> targetMap = new HashMap<String, WorkflowStep2>();
	for (WorkflowStep2 step : _stepList)
	    {
	    step.clearGroup();
	    // Run-once steps stay out of both maps, so no step is chained to one, and a step reading
	    // its output counts as a first step.
	    if (step.isRunOnce())
		continue;
	    String sourceDir = step.getSource().getRootDirectory();
	    if (sourceDir != null)
		{
		// A new-group step is left out of the successor map, so the step feeding it finds no
		// successor and is marked last.
		if (!step.isNewGroup())
		    sourceMap.put(step.getSource().getPathDescriptor(), step);
		}
	    String targetDir = step.getTarget().getRootDirectory();
	    if (targetDir != null)
		targetMap.put(step.getTarget().getPathDescriptor(), step);
	    }
	for (WorkflowStep2 step : _stepList)
	    {
	    WorkflowStep2 prevStep = targetMap.get(step.getSource().getPathDescriptor());
	    if (prevStep == null)
		step.setFirstStep();
	    }
	boolean forceNewGroupAfterSingleThread = false;
	boolean forceNewGroupAfterRunOnce = false;
	for (WorkflowStep2 step : _stepList)
	    {
	    WorkflowStep2 prevStep = targetMap.get(step.getSource().getPathDescriptor());
	    WorkflowGroup2 prevGroup = (prevStep != null) ? prevStep.getGroup() : null;
	    // Single-thread, run-once and new-group steps each start a new group and are marked last
	    // at once.
	    if (step.isSingleThread() || step.isRunOnce() || step.isNewGroup())
		{
		WorkflowGroup2 group = new WorkflowGroup2(this);
		group.add(step);
		_groupList.add(group);
		step.setLastStep();
		}   
	    else if (forceNewGroupAfterSingleThread || forceNewGroupAfterRunOnce)
		{
		WorkflowGroup2 group = new WorkflowGroup2(this);
		group.add(step);
		_groupList.add(group);
		step.setLastStep();
		}
	    else
		{
		// A step joins its producer's group. If there is no producer, or the producer comes later
		// in the list and has no group yet, the step starts a new group.
		if (prevStep != null && prevGroup != null)
		    prevGroup.add(step);
		else
		    {
		    WorkflowGroup2 group = new WorkflowGroup2(this);
		    group.add(step);
		    _groupList.add(group);
		    }
		}
	    // The step right after a single-thread or run-once step is forced into a new group; any
	    // step that is neither clears both flags.
	    if (step.isSingleThread())
		forceNewGroupAfterSingleThread = true;
	    else if (step.isRunOnce())
		forceNewGroupAfterRunOnce = true;
	    else
		forceNewGroupAfterSingleThread = forceNewGroupAfterRunOnce = false;
	    }
	// A step stays non-last only when the step reading its target is in the same group.
	for (WorkflowGroup2 group : _groupList)
	    {
	    for (WorkflowStep2 step : group.getSteps())
		{
		WorkflowStep2 nextStep = sourceMap.get(step.getTarget().getPathDescriptor());
		if (nextStep == null)
		    step.setLastStep();
		else
		    {
		    if (nextStep.getGroup() != group)
			step.setLastStep();
		    }
		}
	    }
	}
    
    /**
     * The id cluster is assigned to the group cluster and each step to the id cluster. Source
     * resources consume steps, steps calculate target resources, and steps call the compound type
     * named by each vertex-field parameter. Resources are found or created by directory, so a step
     * writing a folder and the step reading it share one vertex.
     */
    public Graph getWorflowGraph() throws Exception
	{
	Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, "Workflow");
	Vertex vertexClusterGroup = graph.findOrCreateVertex(OntClass.CLUSTER, _group);
	Vertex vertexClusterId = graph.findOrCreateVertex(OntClass.CLUSTER, _id);
	vertexClusterId.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexClusterGroup);
	int stepCount = 0;
	for (WorkflowStep2 step: _stepList)
	    {
	    stepCount++;
	    // Step numbers count from 1 in list order, so for id "wf" the second step, of class C, is
	    // named "wf_STEP_2_C".
	    Vertex vertexStep = graph.findOrCreateVertex(OntClass.BUILDSTEP, _id + "_STEP_" + stepCount + "_" + step.getClazz());
	    vertexStep.addEdge(OntProperty.ASSIGNED_TO_CLUSTER, vertexClusterId);
	    String sourceDir = step.getSource().getRootDirectory();
	    if (sourceDir != null)
		{
		Vertex vertexSource = graph.findOrCreateVertex(OntClass.RESOURCE, sourceDir);
		vertexSource.addEdge(OntProperty.CONSUMES, vertexStep);
		}
	    String targetDir = step.getTarget().getRootDirectory();
	    if (targetDir != null)
		{
		Vertex vertexTarget = graph.findOrCreateVertex(OntClass.RESOURCE, targetDir);
		vertexStep.addEdge(OntProperty.CALCULATES, vertexTarget);
		}
	    for (WorkflowParameter2 parm : step.getParameters())
		{
		if (parm.getName().startsWith("vertex-field"))
		    {
		    Vertex vertexSource = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, parm.getValue());
		    vertexStep.addEdge(OntProperty.CALLS, vertexSource);
		    }
		}
	    }
	return graph;
	}
    
    public String getFileName()
	{
	return _fileName;
	}

    public String getId()
	{
	return _id;
	}
    
    public void setId(String value)
	{
	String id = value;
	// A null or blank value becomes "unknown"; the group and name setters do the same.
	if (id == null || id.trim().length() == 0)
	    id = "unknown";
	_id = id;
	}
    
    public String getGroup()
	{
	return _group;
	}
    
    public void setGroup(String value)
	{
	String group = value;
	if (group == null || group.trim().length() == 0)
	    group = "unknown";
	_group = group;
	}
    
    public String getName()
	{
	return _name;
	}
    
    public void setName(String value)
	{
	String name = value;
	if (name == null || name.trim().length() == 0)
	    name = "unknown";
	_name = name;
	}

    public String getVersion()
	{
	return _version;
	}

    public void setVersion(String version)
	{
	_version = version;
	}

    public String getRoot()
	{
	return _root;
	}
    
    public void setRoot(String root)
	{
	File file = new File(root);
	try
	    {
	    // The root is stored as a canonical path; if resolving it fails, the error is logged and
	    // the previous root is kept.
	    _root = file.getCanonicalPath();
	    }
	catch (Exception e)
	    {
	    CoreLogger.captureException(e);
	    }
	}
    
    public String getLibraryLocation()
	{
	return _libraryLocation;
	}
    
    public void setLibraryLocation(String libraryLocation)
	{
	_libraryLocation = libraryLocation;
	}

    public String getCheckTimestamp()
	{
	return _checkTimestamp;
	}
    
    public void setCheckTimestamp(String checkTimestamp)
	{
	_checkTimestamp = checkTimestamp;
	}

    public String getTraceRoot()
	{
	return _traceRoot;
	}
    
    public void setTraceRoot(String mode)
	{
	_traceRoot = mode;
	}
    
    public boolean isDebug()
	{
	return _debug;
	}
    
    /**
     * Only a value equal to "true", ignoring case, sets the flag. Any other value leaves the flag
     * as it was, so it is never turned back off; the other three flag setters work the same way.
     */
    public void setDebug(String debug)
	{
	if (debug != null)
	    {
	    if (debug.compareToIgnoreCase("true") == 0)
		_debug = true;
	    }
	}
    
    public boolean isCompressOutput()
	{
	return _compressOutput;
	}
    
    public void setCompressOutput(String mode)
	{
	if (mode != null)
	    {
	    if (mode.compareToIgnoreCase("true") == 0)
		_compressOutput = true;
	    }
	}
    
    public boolean isProductionMode()
	{
	return _productionMode;
	}
    
    public void setProductionMode(String mode)
	{
	if (mode != null)
	    {
	    if (mode.compareToIgnoreCase("true") == 0)
		_productionMode = true;
	    }
	}
    
    public boolean isValidating()
	{
	return _validation;
	}
    
    public void setValidation(String mode)
	{
	if (mode != null)
	    {
	    if (mode.compareToIgnoreCase("true") == 0)
		_validation = true;
	    }
	}
    
    public void setTaskConfig(String config)
	{
	_config = config;
	}
    
    public String getConfig()
	{
	return _config;
	}

    public WorkflowGroup2[] getGroups()
	{
	return _groupList.toArray(new WorkflowGroup2[] {} );
	}
    
    private WorkflowStep2[] getSteps()
	{
	return _stepList.toArray(new WorkflowStep2[] {} );
	}
    
    public WorkflowStep2 addStep()
	{
	WorkflowStep2 result = new WorkflowStep2();
	_stepList.add(result);
	return result;
	}
    
    public WorkflowCase2[] getCases()
	{
	return _caseList.toArray(new WorkflowCase2[] {} );
	}
    
    public WorkflowCase2 addCase()
	{
	WorkflowCase2 result = new WorkflowCase2();
	_caseList.add(result);
	return result;
	}
    
    /**
     * Each step's parameters, source and target receive the single name-value pair. With a null
     * name or value nothing changes and only an info line is logged.
     */
    public void replaceVariable(String varName, String varValue)
	{
	if (varName != null && varValue != null)
	    {
	    HashMap<String, String> varMap = new HashMap<String, String>();
	    varMap.put(varName, varValue);
	    for (WorkflowStep2 step : _stepList.toArray(new WorkflowStep2[] {} ))
	        {
	        for (WorkflowParameter2 parm : step.getParameters())
	    	    parm.replaceVariable(parm.getName(), varMap);
	        WorkflowStepIO2 source = step.getSource();
	        if (source != null)
	    	    source.replaceVariable("source", varMap);
	        WorkflowStepIO2 target = step.getTarget();
	        if (target != null)
	    	    target.replaceVariable("target", varMap);
	        }
	    }
	else
	    CoreLogger.info("replaceVariable/Name or value are null : "+ varName + " : " + varValue);
	}
    
    /**
     * Every step class is checked before failing, since &= does not short-circuit, so each missing
     * class is logged. Target folders are deleted in the same pass, before the check can throw.
     */
    public void cleanAndValidateWorkflow()
	{
	boolean isRunnable = true;
	for (WorkflowStep2 step : getSteps())
	    {
	    isRunnable &= confirmTaskExists(step.getClazz());
	    removeTargetFolderContents(step);
	    }
	if (!isRunnable)
	    throw new FatalTaskException("cleanAndValidateWorkflow/Unable to find class(es) listed above");
	}
    
    // point the resource loader at the task library folder
    private void init() throws Exception
	{
	GrapheneResourceHelper.setJarFileFolder(_libraryLocation);
	}

    private boolean confirmTaskExists(String className)
	{
	boolean result = true;
	try
	    {
	    Class.forName(className);
	    }
	catch (ClassNotFoundException e)
	    {
	    CoreLogger.fatal("confirmTaskExists2/Class cannot be loaded : " + className);
    	    result = false;
	    }
	return result;
	}
    
    // does the workflow require the output dir to get re-created each time
    private void removeTargetFolderContents(WorkflowStep2 step)
	{
	if (step.isAutoDelete())
	    {
	    WorkflowStepIO2 target = step.getTarget();
	    String file = target.getRootDirectory();
	    if (file != null)
		{
		// The step's root directory string is appended to the workflow root with no separator
		// added.
		File f = new File(_root + file);
		deleteFolder(f);
		}
	    }
	}
    
    /**
     * Deletes depth-first, since a directory must be empty before File.delete removes it. A
     * missing folder lists as null, and its own delete then just returns false.
     */
    private void deleteFolder(File folder)
	{
	File[] files = folder.listFiles();
	if (files != null)
	    {
	    for(File f : files)
		{
		if(f.isDirectory()) 
		    {
		    deleteFolder(f);
		    }
		else
		    f.delete();
		}
	    }
	folder.delete();
    	}
    }
