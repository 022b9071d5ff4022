/*
 * Holds named cell values with their row spans, keeping the names in first-seen order without
 * duplicates. Setting a name again replaces its value and span. clear empties only the values, so
 * isPopulated turns false while the names and spans remain.
 */
package com.midadex.lang.csv.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RowCellCollector
{
	private final List<String> names= new ArrayList<String>();
	private final Map<String, String> mapValues= new HashMap<String, String>();
	private final Map<String, Integer> mapRowSpans= new HashMap<String, Integer>();

	public void setCell(String name, String value, Integer rowSpan)
	{
		// The list lookup is a linear scan; it keeps each name once, at its first position.
		if (!names.contains(name))
			names.add(name);
		
		mapValues.put(name, value);
		mapRowSpans.put(name, rowSpan);
	}
	
	public boolean isPopulated(String key)
	{
		return mapValues.containsKey(key);
	}
	
	public void clear()
	{
		mapValues.clear();
	}
}
