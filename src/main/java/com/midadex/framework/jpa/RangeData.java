package com.midadex.framework.jpa;

import com.google.gson.annotations.Expose;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 
 * Collects the distinct Integer and String values seen for a field
 */
public class RangeData {

	@Expose
	SortedSet<Integer> dataInteger = null;

	@Expose
	SortedSet<String> dataString = null;

	/**
	 * Add integer data
	 * 
	 * @param value the value to set
	 */
	public void addIntegerData(Integer value) {
		if (value != null) {
			if (dataInteger == null) {
				dataInteger = new TreeSet<Integer>();
			}
			dataInteger.add(value);
		}
	}

	/**
	 * Adds String data
	 * 
	 * @param value the value to set
	 */
	public void addStringData(String value) {
		if (value != null) {
			if (dataString == null) {
				dataString = new TreeSet<String>();
			}
			dataString.add(value);
		}
	}

}
