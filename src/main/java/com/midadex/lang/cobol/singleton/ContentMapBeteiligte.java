/*
 * Keeps one process-wide map from a label to a map of string keys to string sets, shared through
 * getInstance.
 */
package com.midadex.lang.cobol.singleton;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ContentMapBeteiligte{
	
	static ContentMapBeteiligte _this = new ContentMapBeteiligte();

	private ContentMapBeteiligte(){

	}

	Map<String, Map<String, Set<String>>> map = new HashMap<String, Map<String, Set<String>>>();

	public static ContentMapBeteiligte getInstance(){
		return _this;
	}
	
	public boolean containsKey(String name){
		return map.containsKey(name);
	}

	public void put(String label, HashMap<String, Set<String>> hashMap){
		map.put(label, hashMap);
	}

	public Map<String, Set<String>> get(String label){
		return map.get(label);
	}

	/**
	 * Returns the live map rather than a copy, so changes made through it reach every other user
	 * of the singleton.
	 */
	public Map<String, Map<String, Set<String>>> getMap(){
		return map;
	}

}
