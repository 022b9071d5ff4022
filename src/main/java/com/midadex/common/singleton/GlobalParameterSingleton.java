/*
 * Keeps one process-wide map of string name/value pairs, backed by a ConcurrentHashMap and reached
 * through getInstance.
 */
package com.midadex.common.singleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalParameterSingleton {
	private static final GlobalParameterSingleton _this = new GlobalParameterSingleton();
	private final Map<String, String> _map = new ConcurrentHashMap<String, String>();

	private GlobalParameterSingleton() {
	}

	public static GlobalParameterSingleton getInstance() {
		return _this;
	}

	/**
	 * ConcurrentHashMap rejects null keys and values, so a null name or value throws
	 * NullPointerException. A repeated name overwrites the earlier value.
	 */
	public void addNameValuePair(String name, String value) {
		_map.put(name, value);
	}

	public String getParameterValue(String name) {
		if (_map.containsKey(name)) {
			return _map.get(name);
		}
		// An unknown name yields an empty string, not null.
		return "";
	}
}
