/*
 * Expands at most one "{$name}" reference in a value from a map of earlier variables and stores
 * the result under the given name, so later values can refer to it. Only the first "{" and the
 * first "}" are examined.
 */
package com.midadex.runner.workflow;

import com.midadex.framework.utilities.StringUtilities;

import java.util.HashMap;

public class WorkflowVariable2
{
    
    public String replaceVariable(String varName, HashMap<String, String> varMap, String originalValue)
    {
        String value = originalValue;

        if (value != null)
        {
            if (value.contains("{") && value.contains("}"))
            {
                // Example: "out/{$dir}/x" with dir mapped to "tmp" extracts "$dir", looks up "dir"
                // and yields "out/tmp/x".
                String name = StringUtilities.substringBefore(StringUtilities.substringAfter(value, "{"), "}");

                // Braces without a leading "$", or an unknown name, leave the value unchanged, but
                // it is still stored.
                if (name.startsWith("$"))
                {
                    name = name.substring(1);

                    String varValue = varMap.get(name);

                    if (varValue != null)
                    {
                        String part1 = StringUtilities.substringBefore(value, "{");
                        String part2 = StringUtilities.substringAfter(value, "}");
                        value = part1.concat(varValue).concat(part2);
                    }
                }
            }
            
            // A null value is neither stored nor expanded and is returned as null.
            varMap.put(varName, value);
        }  

        return value;
    }

}
