/*
 * Holds one case's variables by name; adding a name again replaces its value, and getVariables
 * lists the names in no set order.
 */
package com.midadex.runner.workflow;

import java.util.HashMap;

public class WorkflowCase2 
    {
    private final HashMap<String, String> _map = new HashMap<String, String>();
    
    public void addVariable(String name, String value)
	{
	_map.put(name, value);
	}

    public String getVariable(String name)
	{
	return _map.get(name);
	}

    public String[] getVariables()
	{
	return _map.keySet().toArray(new String[] {} );
	}
    }
