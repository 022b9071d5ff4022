/*
 * Holds a test method's name and annotations; the annotations start as a fresh object, not null.
 */
package com.midadex.framework.reflection;

/**
 * A test method and its annotations.
 */
public class UnitTestMethod {
	private String name;
	private UnitTestAnnotations annnotations = new UnitTestAnnotations();

	public String getName() {
		return name;
	}

	public UnitTestAnnotations getAnnnotations() {
		return annnotations;
	}
}
