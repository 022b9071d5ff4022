package com.midadex.runner.workflow;

import java.util.HashMap;

/**
 * A named parameter of a step; its value may refer to case variables as "{$name}".
 */
public class WorkflowParameter2 extends WorkflowVariable2
{
    private String _name = null;
    private String _value = null;

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getValue()
    {
        return _value;
    }

    public void setValue(String value)
    {
        _value = value;
    }

    /**
     * Only the value is resolved and the name stays as set. The inherited three-argument overload
     * does the replacement.
     */
    public void replaceVariable(String varName, HashMap<String, String> varMap)
    {
        _value = replaceVariable(varName, varMap, _value);
    }
}
