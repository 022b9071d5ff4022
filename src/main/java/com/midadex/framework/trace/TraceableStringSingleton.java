package com.midadex.framework.trace;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The strings traced while one file is processed; cleared before the next file.
 */
public class TraceableStringSingleton {

	/**
	 * Made once when the class loads, so every caller shares the same set.
	 */
	private static final TraceableStringSingleton instance = new TraceableStringSingleton();

	private final Set<String> strings = new LinkedHashSet<String>();

	public static TraceableStringSingleton getInstance() {
		return instance;
	}

	/**
	 * Synchronized, so a clear cannot run in the middle of another synchronized call on this
	 * instance.
	 */
	public synchronized void clear() {
		strings.clear();
	}
}
