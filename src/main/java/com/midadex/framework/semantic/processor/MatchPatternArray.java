/*
 * Keeps match patterns and their names in two parallel lists that addMatchPattern appends to
 * together, so one index reads a pattern and its name, and getSize gives the shared length.
 */
package com.midadex.framework.semantic.processor;

import java.util.ArrayList;

public class MatchPatternArray
{
    private ArrayList<String> _matchPatterns = new ArrayList<String>();
    private ArrayList<String> _patternNames  = new ArrayList<String>();

    public void addMatchPattern(String pattern, String name)
    {
        _matchPatterns.add(pattern);
        _patternNames.add(name);
    }

    public int getSize()
    {
        return _matchPatterns.size();
    }

    public String getPattern(int index)
    {
        return _matchPatterns.get(index);
    }

    public String getPatternName(int index)
    {
        return _patternNames.get(index);
    }
}
