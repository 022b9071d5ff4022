/*
 * Holds named tables, each a list of rows of strings, in a TreeMap, so the keys iterate in sorted
 * order. Callers fill it with put and read it with get or getMap.
 */
package com.midadex.lang.cobol.core.xml;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ContentMapDataenbanktebelle
{
	SortedMap<String, List<List<String>>> map = new TreeMap<String, List<List<String>>>();
	
	public boolean containsKey(String key)
	{
		return map.containsKey(key);
	}
	
	public void put(String key, List<List<String>> list)
	{
		map.put(key, list);
	}
	
	public List<List<String>> get(String key)
	{
		return map.get(key);
	}
	
	public Map<String, List<List<String>>> getMap()
	{
		// This is the live map, so changes made through it show up in get and containsKey.
		return map;
	}
}
