/*
 * A single shared, Gson-exposed map from a key to a sorted set of strings. get creates an empty
 * set on first use, so callers add to the returned set directly.
 */
package com.midadex.lang.jcl;

import com.google.gson.annotations.Expose;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class MapErrorFiledCandidates {
	
	/**
	 * Created eagerly when the class loads, and private construction keeps this the only instance.
	 */
	private static final MapErrorFiledCandidates _this = new MapErrorFiledCandidates();
	public static MapErrorFiledCandidates getInstance() {
		return _this;
	}
	private MapErrorFiledCandidates() {}
	
	@Expose
	final SortedMap<String, SortedSet<String>> map = new TreeMap<String, SortedSet<String>>();
	
	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	/**
	 * Calling this also adds the key, so containsKey returns true for it afterwards even if
	 * nothing is added to the set.
	 */
	public SortedSet<String> get(String key) {
		if (!map.containsKey(key))
			map.put(key, new TreeSet<String>());
		return map.get(key);
	}
	
}
