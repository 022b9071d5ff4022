/*
 * Maps keywords to integer bit flags: put stores them under the lowercased key, and get returns
 * them, or 0 for a key that has no entry.
 */
package com.midadex.framework.semantic.processor;

import java.util.HashMap;

public class KeywordFlagsArray
{
    HashMap<String, Integer>  _keywordFlags   = new HashMap<String, Integer>();

    public int get(String keyWord)
    {
        int result = 0;
        Object obj = _keywordFlags.get(keyWord);
        if (obj != null)
            result = ((Integer) obj).intValue();
        return result;
    }

    public void put(String keyWord, int flags)
    {
        _keywordFlags.put(keyWord.toLowerCase(), flags);
    }

    public boolean testState(String keyWord, int testFlag)
    {
        int flags = get(keyWord);
        // All bits of testFlag must be set: flags 6 with testFlag 2 gives true, with testFlag 3
        // gives false.
        return (((flags & testFlag) == testFlag) ? true : false);
    }
}
