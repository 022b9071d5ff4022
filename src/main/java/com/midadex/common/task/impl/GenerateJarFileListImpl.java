package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Lists the classes of each jar file (source-path), one dotted class path a line, in the file
 * target-path names for the jar, and after the last jar writes them all as a class catalog
 * (target-json: class path to method names, none known from the list).
 */
public class GenerateJarFileListImpl implements IStandaloneTask {

	/**
	 * Kept across files, so it gathers the classes of every jar of the run and is written only
	 * once, after the last jar; the TreeMap keeps class paths sorted.
	 */
	private final Map<String, List<String>> catalog = new TreeMap<>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		StringBuilder list = new StringBuilder();
		try (ZipInputStream jar = new ZipInputStream(support.getSource().getStream())) {
			for (ZipEntry entry = jar.getNextEntry(); entry != null; entry = jar.getNextEntry()) {
				String name = entry.getName();
				// Only class entries are listed; module-info.class is left out, also under a
				// directory prefix, since the test is on the name's end.
				if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
					// Strips ".class" and turns both '/' and '$' into dots, so "com/a/B$C.class"
					// becomes "com.a.B.C" and an inner class reads like a nested package path.
					String path = name.substring(0, name.length() - ".class".length()).replace('/', '.').replace('$', '.');
					list.append(path).append(System.lineSeparator());
					// putIfAbsent keeps the first list for a class met in several jars; no method
					// is ever added here, so every list stays empty.
					catalog.putIfAbsent(path, new ArrayList<>());
				}
			}
		}
		// The target is the dotted list of this jar only, while the catalog keeps growing.
		support.getTarget().setStream(new ByteArrayInputStream(list.toString().getBytes(StandardCharsets.UTF_8)));
		if (support.isLastFile()) {
			GraphTasks.writeCatalog(support, "target-json", catalog, false);
		}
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
