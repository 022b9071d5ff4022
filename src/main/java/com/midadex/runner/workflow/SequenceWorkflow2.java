/*
 * Holds a named, ordered list of step paths. addStep turns backslashes into slashes and drops one
 * leading slash, so "\steps\a.xml" is stored as "steps/a.xml".
 */
package com.midadex.runner.workflow;

import java.util.ArrayList;
import java.util.List;

public class SequenceWorkflow2 
    {
    private final List<String> _pathList = new ArrayList<String>();
    private String _name;
    
    public void setName(String name)
	{
	_name = name.trim();
	}
    
    public String getName()
	{
	return _name;
	}
    
    public void addStep(String stepPath)
	{
	String path = stepPath;
	path = path.replaceAll("\\\\", "/");
	if (path.startsWith("/"))
	    path = path.substring(1);
	_pathList.add(path);
	}
    
    public String[] getAllPath()
	{
	return _pathList.toArray(new String[] {} );
	}
    }
