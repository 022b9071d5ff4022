package com.midadex.framework.singleton;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * A map of names to sets of names, shared by all files of a run.
 */
public class SingletonListMap {
	private static final SingletonListMap _INSTANCE_ = new SingletonListMap();
	private final Map<String, Set<String>> map = new ConcurrentSkipListMap<>();

	private SingletonListMap() {
	}

	public static SingletonListMap getInstance() {
		return _INSTANCE_;
	}

	public Map<String, Set<String>> getMap() {
		// The shared map itself. The key map is sorted and concurrent, but the sets put in it are
		// whatever callers supply.
		return map;
	}
}
