package com.midadex.framework.singleton;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Names with one value each, shared by all files of a run (or read from JSON).
 */
public class NameValuePairSingleton {
	private static final NameValuePairSingleton _INSTANCE_ = new NameValuePairSingleton();
	private final SortedMap<String, String> map = new TreeMap<>();

	public static NameValuePairSingleton getInstance() {
		return _INSTANCE_;
	}

	public synchronized void addNvp(String name, String value) {
		// A name given again replaces its earlier value.
		map.put(name, value);
	}

	public synchronized boolean containsKey(String name) {
		return map.containsKey(name);
	}

	public synchronized String getValue(String name) {
		return map.get(name);
	}

	public synchronized Set<String> getNames() {
		// This is a copy taken under the lock, so later additions do not change the returned set.
		return new TreeSet<>(map.keySet());
	}
}
