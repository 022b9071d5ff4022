package com.midadex.common.file;

import java.util.SortedMap;
import java.util.TreeMap;

import com.google.gson.annotations.Expose;

/**
 * One JCL EXEC statement: the program or procedure it runs and its keyword parameters (PARM=...).
 */
public class ExecStructure {
	@Expose
	private String target;
	@Expose
	private final SortedMap<String, String> attributes = new TreeMap<String, String>();

	public void setTarget(String target) {
		this.target = target;
	}

	public String getNameTarget() {
		return target;
	}

	public void addNameValuePair(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * Returns the live map, so changes made by the caller show in this statement.
	 */
	public SortedMap<String, String> getAttributes() {
		return attributes;
	}
}
