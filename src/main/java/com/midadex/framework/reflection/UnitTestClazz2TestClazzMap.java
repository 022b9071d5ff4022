package com.midadex.framework.reflection;

import java.util.TreeMap;

/**
 * A unit test summary as read from a summary JSON file: class name to its test classes.
 */
public class UnitTestClazz2TestClazzMap extends TreeMap<String, UnitTestTest2MethodMap> {
	private static final long serialVersionUID = 1L;

	/**
	 * Classes of a test class already present are merged, a later map replacing a class's
	 * methods.
	 */
	public void addAll(UnitTestClazz2TestClazzMap map) {
		for (String testName : map.keySet()) {
			// A test class new to this map takes the given object itself, so the two maps share
			// it. A class already present keeps its object and merges into it.
			UnitTestTest2MethodMap current = get(testName);
			if (current == null) {
				put(testName, map.get(testName));
			} else {
				// For a class method in both maps, the later map's entry replaces the earlier one.
				current.putAll(map.get(testName));
			}
		}
	}
}
