/*
 * Stores keyword values by key alongside a per-key single-line flag. Both put overloads write the
 * value and the flag together, so every stored key has a flag, while get reads only the value.
 */
package com.midadex.framework.semantic.processor;

import java.util.HashMap;

public class KeywordArray
{
    HashMap<String, String>  _keywords   = new HashMap<String, String>();
    HashMap<String, Boolean> _singleLine = new HashMap<String, Boolean>();

    public void put(String key, String value)
    {
        _keywords.put(key, value);
        _singleLine.put(key, false);
    }

    public void put(String key, String value, boolean isSingleLine)
    {
        _keywords.put(key, value);

        if (isSingleLine)
            _singleLine.put(key, true);
        else
            _singleLine.put(key, false);
    }

    public Object get(String key)
    {
        return _keywords.get(key);
    }
}
