package com.midadex.graphml.task;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Singleton that collects, across the tasks of one run, the copybooks that could not be found and
 * the linkage fields whose values were set from transaction data.
 */
public class ContentCollector
{
	/**
	 * Created when the class is loaded, so getInstance needs no lock. All tasks in the JVM share
	 * this one state.
	 */
	private static final ContentCollector _this = new ContentCollector();

	/**
	 * TreeSet keeps names sorted and drops duplicates. With natural ordering, a null name throws.
	 */
	private final Set<String> _copybooks = new TreeSet<String>();

	/** Per linkage field name, the program fields that took its value. */
	private final Map<String, Set<String>> _dynamicAssignments = new TreeMap<String, Set<String>>();

	private ContentCollector() {
	}

	public static ContentCollector getInstance() {
		return _this;
	}

	/**
	 * Synchronized because TreeSet and TreeMap are not thread-safe and callers may be on several
	 * threads.
	 */
	public synchronized void addCopybooks(String name) {
		_copybooks.add(name);
	}

	public synchronized void addDynamicAssignments(String linkageName, String fieldName) {
		_dynamicAssignments.computeIfAbsent(linkageName, k -> new TreeSet<String>()).add(fieldName);
	}
}
