/*
 * Holds a workflow definition's root, name, version and ordered sequences, and looks up a sequence
 * by name. addSequence creates and registers an empty sequence that the caller then fills.
 */
package com.midadex.runner.workflow;

import com.midadex.framework.log.CoreLogger;

import java.util.ArrayList;
import java.util.List;

public class SequenceWorkflowDefinition2 
    {
    private final List<SequenceWorkflow2> _sequenceList = new ArrayList<SequenceWorkflow2>();
    private String _version;
    private String _name;
    private String _root;
    
    public void setRoot(String root)
	{
	// The root is kept with forward slashes and a trailing slash, so "C:\wf" becomes "C:/wf/" and
	// a relative path can be appended directly.
	_root = root.replaceAll("\\\\", "/");
	if (!_root.endsWith("/"))
	    _root += "/";
	}
    
    public String getRoot()
	{
	return _root;
	}
    
    public void setName(String name)
	{
	_name = name.trim();
	}
    
    public String getName()
	{
	return _name;
	}
    
    public SequenceWorkflow2 addSequence()
	{
	SequenceWorkflow2 sequenceFlow = new SequenceWorkflow2();
	_sequenceList.add(sequenceFlow);
	return sequenceFlow;
	}
    
    public SequenceWorkflow2[] getSequences()
	{
	return _sequenceList.toArray(new SequenceWorkflow2[] {} );
	}
    
    public void setVersion(String version)
	{
	_version = version;
	}

    public String getVersion()
	{
	return _version;
	}
    
    /**
     * Returns null, with an error logged, only when no sequence exists. A null or empty name, or a
     * name that matches nothing, falls back to the first sequence added; with duplicate names the
     * earliest one wins.
     */
    public SequenceWorkflow2 getSequence(String name)
	{
	SequenceWorkflow2 sequence = null;
	if (_sequenceList.size() == 0)
	    CoreLogger.error("getSequence/no xrt sequence defined!");
	else
	    {
	    if (name != null && name.length() != 0)
		sequence = findSequenceByName(name);
	    if (sequence == null)
		sequence = _sequenceList.get(0);
	    }
	return sequence;
	}
    
    private SequenceWorkflow2 findSequenceByName(String name)
	{
	SequenceWorkflow2 sequence = null;
	for (SequenceWorkflow2 seq : getSequences())
	    {
	    if (seq.getName().equals(name))
		{
		sequence = seq;
		break;
		}
	    }
	if (sequence == null)
	    CoreLogger.info("findSequenceByName/can not find sequence=" + name);
	return sequence;
	}
    }
