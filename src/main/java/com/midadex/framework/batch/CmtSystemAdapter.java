package com.midadex.framework.batch;

import com.midadex.framework.metrics.ITaskSupport;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes through the task support of a workflow task: a relative name lands beside the task's
 * target, an absolute one is opened as it is.
 */
public class CmtSystemAdapter implements FileSystemAdapter {
	private final ITaskSupport support;
	private final StandAloneSystemAdapter absolute = new StandAloneSystemAdapter();

	public CmtSystemAdapter(ITaskSupport support) {
		this.support = support;
	}

	@Override
	public PrintWriter getPrintWriter(String fileName) throws IOException {
		// Absolute paths go straight to disk; the task support only ever gets relative names.
		if (new File(fileName).isAbsolute()) {
			return absolute.getPrintWriter(fileName);
		}
		return support.getPrintWriter(fileName);
	}
}
