package com.midadex.framework.reflection;

/**
 * The annotations of a test method that the summary reports.
 */
public class UnitTestAnnotations {
	/**
	 * This stays false unless it is read as true.
	 */
	private boolean disabled;

	public boolean isDisabled() {
		return disabled;
	}
}
