/*
 * Holds one process-wide sorted map from class path to properties path, reached through
 * getInstance; the private constructor keeps the eagerly built static instance the only one.
 */
package com.midadex.lang.java.rcp;

import com.google.gson.annotations.Expose;

import java.util.SortedMap;
import java.util.TreeMap;

public class ClassPropertiesMap {
	private final static ClassPropertiesMap _this=new ClassPropertiesMap();
	private ClassPropertiesMap() {
		
	}
	@Expose
	SortedMap<String,String>map=new TreeMap<>();
	
	public static ClassPropertiesMap getInstance() {
		return _this;
	}
	
	/**
	 * A repeated class path replaces the earlier properties path.
	 */
	public void addNameValuePair(final String clazzPath,final String propertiesPath) {
		map.put(clazzPath, propertiesPath);
	}
	
	public String getValue(final String clazzPath) {
		return map.get(clazzPath);
	}
	

}
