package com.midadex.framework.file;

import com.midadex.framework.metrics.ITaskSupport;

import java.util.Map;
import java.util.TreeMap;

/**
 * The files a task has processed, by file name, with their full paths; written and read back as
 * JSON.
 */
public class ProcessedFiles {
	private final Map<String, String> files = new TreeMap<String, String>();

	public void add(ITaskSupport support) {
		// The map is sorted by file name, and a later add for the same file name replaces the path
		// kept for it.
		files.put(support.getFileName(), support.getSource().getFullPath());
	}

	/**
	 * Returns defaultPath when the file name was never added.
	 */
	public String getFilePath(String fileName, String defaultPath) {
		String path = files.get(fileName);
		return (path != null) ? path : defaultPath;
	}
}
