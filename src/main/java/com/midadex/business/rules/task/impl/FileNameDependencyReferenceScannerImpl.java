package com.midadex.business.rules.task.impl;

/**
 * As the UUID reference scan, over the file names that the file name definition scan put in the
 * shared graph named by "vertex-field-calls".
 */
public class FileNameDependencyReferenceScannerImpl extends UUIDDependencyReferenceScannerImpl {

	@Override
	protected String getFieldParameter() {
		// Kept equal to the definition scan's value, so both scans name the same shared graph.
		return "vertex-field-calls";
	}
}
