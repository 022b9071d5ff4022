/*
 * Collects DataStructureItems in a TreeSet ordered by their compareTo, so iteration runs by
 * module, structure and offset. An item that compares equal to one already present is not added.
 */
package com.midadex.lang.cobol.data;

import com.google.gson.annotations.Expose;

import java.util.SortedSet;
import java.util.TreeSet;

public class DataStructureList
{
	@Expose final SortedSet<DataStructureItem> list = new TreeSet<DataStructureItem>();

	public SortedSet<DataStructureItem> getList()
	{
		return list;
	}

	public void addEntry(Integer positionData, Integer level66ElementaryItemSize, String identifier, Integer level, String topstructureName, String moduleName)
	{
		// The size argument becomes the item's length, and positionData becomes its offset.
		DataStructureItem dsi = new DataStructureItem(positionData, level66ElementaryItemSize, identifier, level, topstructureName, moduleName);
		list.add(dsi);
	}

	public void addEntry(DataStructureItem dsi)
	{
		list.add(dsi);
	}
}
