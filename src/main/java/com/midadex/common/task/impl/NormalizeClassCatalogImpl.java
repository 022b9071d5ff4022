package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Normalizes the class catalog (source-path): class paths in dotted form (inner classes by '$' or
 * '/' as well), each class once with its method names sorted and once each. Writes it
 * (target-path) and the counts of classes before and after and of methods (target-json).
 */
public class NormalizeClassCatalogImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Map<String, List<String>> catalog = GraphTasks.catalog(support, "source-path");
		Map<String, TreeSet<String>> merged = new TreeMap<>();
		for (Map.Entry<String, List<String>> entry : catalog.entrySet()) {
			// "com/a/B$C" becomes "com.a.B.C", so "com.a.B$C" and "com/a/B/C" merge into one class
			// with the union of their methods.
			String path = entry.getKey().replace('/', '.').replace('$', '.');
			// The TreeSet drops repeated method names and sorts them.
			merged.computeIfAbsent(path, key -> new TreeSet<>()).addAll(entry.getValue());
		}
		Map<String, List<String>> normalized = new TreeMap<>();
		int methods = 0;
		for (Map.Entry<String, TreeSet<String>> entry : merged.entrySet()) {
			normalized.put(entry.getKey(), new ArrayList<>(entry.getValue()));
			methods += entry.getValue().size();
		}
		Map<String, Integer> status = new TreeMap<>();
		// Classes before merging; the difference from normalized-classes is the number of merges.
		status.put("classes", catalog.size());
		status.put("normalized-classes", normalized.size());
		status.put("methods", methods);
		GraphTasks.writeCatalog(support, "target-path", normalized, false);
		GraphTasks.writeJson(support, "target-json", status);
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		// Runs once for the whole run.
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
