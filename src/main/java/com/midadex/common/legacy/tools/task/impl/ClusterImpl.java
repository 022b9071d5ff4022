package com.midadex.common.legacy.tools.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sorts the source files into clusters: the cluster of a file is the first value the lookup of
 * "source-json" gives for its name (without extension), and the file is written to its target in a
 * folder of that name; a file the lookup does not name goes to "unclustered".
 */
public class ClusterImpl implements IStandaloneTask {

	static final String UNCLUSTERED = "unclustered";

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		NameValueListPairData lookup = support.getOrCreateSupplementalJsonSource("source-json", NameValueListPairData.class);
		String name = support.getFileName();
		// The first listed cluster wins when the name has several.
		List<String> clusters = lookup.getValues(name);
		// A name the lookup does not hold goes to "unclustered" and logs a warning.
		String cluster = clusters.isEmpty() ? UNCLUSTERED : clusters.get(0);
		if (clusters.isEmpty()) {
			CoreLogger.showWarning("Not in cluster lookup", name);
		}
		// Set before the writer is opened. Cluster "billing" and short path "PAY01" give
		// "billing/PAY01".
		support.getTarget().setTargetFileName(cluster + "/" + support.getShortFilePath());
		PrintWriter out = support.getPrintWriter();
		try (InputStream in = support.getSource().getStream()) {
			// The whole file is read as UTF-8 and written unchanged.
			out.print(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		support.flushAndClose(out);
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
