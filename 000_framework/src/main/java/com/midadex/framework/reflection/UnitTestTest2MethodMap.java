package com.midadex.framework.reflection;

import java.util.TreeMap;

/**
 * Second level of the unit test summary: a name to its methods and their tests.
 */
public class UnitTestTest2MethodMap extends TreeMap<String, UnitTestMethod2TestInstanceMap> {
	private static final long serialVersionUID = 1L;
}
