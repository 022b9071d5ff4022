package com.midadex.framework.reflection;

import java.util.TreeMap;

/**
 * Test class (its path) to the methods of the class under test and their tests.
 */
public class UnitTestTest2MethodMap extends TreeMap<String, UnitTestMethod2TestInstanceMap> {
	/**
	 * Test paths are kept sorted.
	 */
	private static final long serialVersionUID = 1L;
}
