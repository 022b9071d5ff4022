package com.ibm.quantumsafe.sca.reporting.qs;

import java.util.TreeMap;

/**
 * The resolved call graph of the sources: each function (scope) by its id, with its parameters
 * and the calls it makes; written and read as json.
 */
public class QsFunctions extends TreeMap<String, QsScope> {

	private static final long serialVersionUID = 1L;

	/** the scope of the id, created with the given name the first time */
	public QsScope addScope(String id, String name) {
		// A later call with a known id returns the existing scope and ignores the new name.
		return computeIfAbsent(id, k -> new QsScope(name));
	}
}
