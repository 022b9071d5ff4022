/*
 * Keeps each ThreeElementGroup in insertion order and, alongside it, a name-sorted lookup map
 * built by passing each group through the caller's NvpConversion. Both collections are
 * Gson-exposed, so serialized output holds both views.
 */
package com.midadex.lang.cts.task.impl.details;

import com.google.gson.annotations.Expose;
import com.midadex.framework.schema.NameValuePair;
import com.midadex.lang.cts.task.impl.NvpConversion;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class ThreeElementGroupList {
	@Expose
	private final SortedMap<String,String> map = new TreeMap<String,String>();
	@Expose
	private final List<ThreeElementGroup> list = new ArrayList<ThreeElementGroup>();

	public void addElement(String name, String type, String nr, NvpConversion nvpConversion) {
		ThreeElementGroup threeElementGroup = new ThreeElementGroup(name, type, nr);
		list.add(threeElementGroup);
		NameValuePair<String,String> nvp = nvpConversion.convertToNvp(threeElementGroup);
		// A null conversion keeps the group in the list only, so the two views can differ in
		// count.
		if (nvp != null) {
			// A name seen before overwrites the earlier value.
			map.put(nvp.getName(), nvp.getValue());
		}
	}
	
	public String getValue(String key) {
		return map.get(key);
	}
	
	/**
	 * Counts map entries, not groups.
	 */
	public int size() {
		return map.size();
	}
}
