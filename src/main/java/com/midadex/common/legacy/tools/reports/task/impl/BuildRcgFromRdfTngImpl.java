package com.midadex.common.legacy.tools.reports.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;

/**
 * The resolved call graph of the data-trace model (source-path, RDF) as json (target-path), as
 * BuildRcgFromRdfImpl builds it, and with the constants (values) each caller uses beside its
 * callees, marked "value".
 */
public class BuildRcgFromRdfTngImpl extends BuildRcgFromRdfImpl {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// Constants are added after the local and external filter, so they appear whether or not
		// external callees are kept.
		writeJson(support, "target-path", BuildRcgSummaryAndCBOMFromModelImpl.withConstants(support, buildRcg(support, "source-json")));
		return new TaskStatus();
	}
}
