/*
 * Ordered list of template entries for one section, built only by appending. Both getters return
 * the live list, so callers see later additions and can change it.
 */
package com.midadex.lang.smf.tng.scan;

import com.google.gson.annotations.Expose;
import com.midadex.framework.log.CoreLogger;

import java.util.ArrayList;
import java.util.List;

public class SmfTemplateSection {
	/**
	 * List of Entries
	 */
	@Expose
	private final List<SmfTemplateEntry> entryList = new ArrayList<SmfTemplateEntry>();

	public List<SmfTemplateEntry> getEntryList() {
		return entryList;
	}

	public void addEntry(Integer offsetDec, String offsetHex, String name, Integer length, String format,
			String description) {
		SmfTemplateEntry entry = new SmfTemplateEntry(offsetDec, offsetHex, name, length, format, description);
		if (!entryList.isEmpty()) {
			SmfTemplateEntry lastEntry = entryList.get(entryList.size() - 1);
			// Offsets are expected to rise. An entry with a smaller offset than the previous one
			// is only logged by name and is still appended.
			if (lastEntry.getOffsetDec() > entry.getOffsetDec()) {
				CoreLogger.showError("Byte Offset Decreasing", entry.getName());
			}
			this.entryList.add(entry);
		} else {
			this.entryList.add(entry);
		}
	}

	/**
	 * Get the List
	 * 
	 * @return the entry list
	 */
	public List<SmfTemplateEntry> getList() {
		return this.entryList;
	}

}
