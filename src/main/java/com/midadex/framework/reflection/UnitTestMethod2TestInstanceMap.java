package com.midadex.framework.reflection;

import java.util.SortedSet;
import java.util.TreeMap;

/**
 * Class method name to the tests that call it.
 */
public class UnitTestMethod2TestInstanceMap extends TreeMap<String, SortedSet<TestSummary>> {
	/**
	 * The keys, and the tests under each key, are kept sorted.
	 */
	private static final long serialVersionUID = 1L;
}
