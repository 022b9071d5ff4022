package com.midadex.framework.reflection;

/**
 * One unit test of a class method: the class under test, the test path, the class method and the
 * test method.
 */
public class TestSummary implements Comparable<TestSummary> {
	private String className;
	private String testName;
	private String clazzMethod;
	private UnitTestMethod testMethod;

	public String getClassName() {
		return className;
	}

	public String getTestName() {
		return testName;
	}

	public String getClazzMethod() {
		return clazzMethod;
	}

	public UnitTestMethod getTestMethod() {
		return testMethod;
	}

	@Override
	public int compareTo(TestSummary other) {
		// Ordering follows the text form: class, test, class method, then test method name. In a
		// sorted set, two summaries with the same text count as one.
		return toString().compareTo(other.toString());
	}

	@Override
	public String toString() {
		// A summary without a test method ends with an empty name.
		return className + "/" + testName + "/" + clazzMethod + "/" + (testMethod != null ? testMethod.getName() : "");
	}
}
