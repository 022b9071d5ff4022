/*
 * Holds dictionary records in the order they were added, duplicates allowed; getList hands out a
 * copy, so callers cannot change the held list.
 */
package com.midadex.framework.jpa;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class DataDictionaryList {
	
	@Expose
	private final List<DataDictionary> list = new ArrayList<DataDictionary>();

	public void addRecord(DataDictionary dd) {
		list.add(dd);
	}

	public DataDictionary getDictionary(int p) {
		return list.get(p);
	}

	public int getCount() {
		return list.size();
	}

	public List<DataDictionary> getList() {
		return new ArrayList<DataDictionary>(list);
	}

	public void addAll(DataDictionaryList ddList) {
		// A null list adds nothing.
		if (ddList == null) return;
		list.addAll(ddList.getList());			
	}
}
