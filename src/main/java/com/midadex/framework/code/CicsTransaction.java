/*
 * Holds one command's options keyed and sorted by name; addParameter returns the new option so its
 * reference and values can be set on it.
 */
package com.midadex.framework.code;

import com.google.gson.annotations.Expose;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * One EXEC CICS command of a program (its type and element id) with its options.
 */
public class CicsTransaction {
	@Expose
	private final String type;
	@Expose
	private final String id;
	@Expose
	private final SortedMap<String, CicsParameter> parameters = new TreeMap<String, CicsParameter>();

	public CicsTransaction(String type, String id) {
		this.type = type;
		this.id = id;
	}

	/**
	 * Adding a name again replaces the earlier option and its data with an empty one.
	 */
	public CicsParameter addParameter(String name) {
		CicsParameter parameter = new CicsParameter(name);
		parameters.put(name, parameter);
		return parameter;
	}

	public boolean contains(String name) {
		return parameters.containsKey(name);
	}

	public CicsParameter get(String name) {
		// Null for a name that was never added.
		return parameters.get(name);
	}

	public Set<String> getParameters() {
		// A live view of the keys, in name order.
		return parameters.keySet();
	}
}
