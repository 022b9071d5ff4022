package com.midadex.business.rules.task.impl;

import com.midadex.framework.metrics.ITaskSupport;

import java.util.Collections;
import java.util.List;

/**
 * As the UUID definition scan, with the file's name (without extension) as the name it defines,
 * in the shared graph named by "vertex-field-calls".
 */
public class FileNameDependencyDefinitionScannerImpl extends UUIDDependencyDefinitionScannerImpl {

	@Override
	protected String getFieldParameter() {
		// Kept equal to the value in FileNameDependencyReferenceScannerImpl, so both scans name
		// the same shared graph.
		return "vertex-field-calls";
	}

	@Override
	protected List<String> getDefinitions(ITaskSupport support) {
		// Each file defines exactly one name: the one support gives as its file name.
		return Collections.singletonList(support.getFileName());
	}
}
