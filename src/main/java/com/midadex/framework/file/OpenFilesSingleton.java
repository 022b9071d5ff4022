package com.midadex.framework.file;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The writers opened in this process, by the parameter they were opened for.
 */
public class OpenFilesSingleton {
	private static final OpenFilesSingleton _INSTANCE_ = new OpenFilesSingleton();
	/**
	 * Keys are sorted by name; one name can hold several writers, in order of registration.
	 */
	private final Map<String, List<Writer>> _open = new TreeMap<>();

	private OpenFilesSingleton() {
	}

	public static OpenFilesSingleton getInstance() {
		return _INSTANCE_;
	}

	/**
	 * Synchronized so that concurrent registrations are serialized; this class offers no way to
	 * remove entries.
	 */
	public synchronized void register(String name, Writer writer) {
		_open.computeIfAbsent(name, k -> new ArrayList<>()).add(writer);
	}
}
