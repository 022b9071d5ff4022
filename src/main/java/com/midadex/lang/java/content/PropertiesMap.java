/*
 * Wraps a TreeMap from property name to class path, so keySet iterates names in sorted order and a
 * repeated name replaces its old value.
 */
package com.midadex.lang.java.content;

import com.google.gson.annotations.Expose;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class PropertiesMap {
	@Expose
	final SortedMap<String,String>map=new TreeMap<>();
	public void addNameValuePair(final String propertyName,final String clazzPath) {
		map.put(propertyName, clazzPath);
	}
	public String getValue(final String propertyName) {
		return map.get(propertyName);
	}
	public Set<String> keySet() {
		// Returns the map's own key view rather than a copy, so removals through it change the
		// map.
		return map.keySet();
	}

}
