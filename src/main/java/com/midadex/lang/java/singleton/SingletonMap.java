/*
 * Shares one sorted map from string key to string set; getMap returns the map itself, which
 * callers change directly.
 */
package com.midadex.lang.java.singleton;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SingletonMap {

	private final SortedMap<String,Set<String>>map=new TreeMap<>();
	private static final SingletonMap _this=new SingletonMap();
	public static SingletonMap getInstance(){
		return _this;
	}
	public SortedMap<String, Set<String>> getMap() {
		return map;
	}
}
