/*
 * Collects macro dictionary entries in insertion order: addEntry builds each item from its five
 * strings, and getList returns the live list, which Gson serializes through the Expose annotation.
 */
package com.midadex.lang.tpf.data;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class MacroDictionary {

	@Expose
	private final List<MacroDictionaryItem> list = new ArrayList<MacroDictionaryItem>();

	public void addEntry(String fileName, String varName, String position, String dataType, String comment) {
		list.add(new MacroDictionaryItem(fileName, varName, position, dataType, comment));
	}

	public List<MacroDictionaryItem> getList() {
		return list;
	}

}
