package com.midadex.framework.ssa;

import java.util.HashMap;
import java.util.Map;

/**
 * Static single assignment names for all variables of a program: "name_n", where n counts the
 * assignments seen so far.
 */
public class SSAGenerator {
	private final Map<String, Integer> instances = new HashMap<String, Integer>();

	/** A new assignment of the variable: its next instance name. */
	public String incrementName(String name) {
		// The first assignment gives "name_1". A name never assigned reads as "name_0".
		int instance = getInstanceNumber(name) + 1;
		instances.put(name, instance);
		return name + "_" + instance;
	}

	/** The current instance name of the variable. */
	public String getName(String name) {
		return name + "_" + getInstanceNumber(name);
	}

	public int getInstanceNumber(String name) {
		Integer instance = instances.get(name);
		return instance == null ? 0 : instance;
	}

	public boolean isMutated(String name) {
		return getInstanceNumber(name) > 0;
	}

	/**
	 * A name without '_' is never the last instance.
	 */
	public boolean isLastInstance(String ssaName) {
		int pos = ssaName.lastIndexOf('_');
		if (pos < 0) {
			return false;
		}
		// The split is at the last '_', so "WS_A_2" is variable "WS_A", instance 2. It is last
		// only while that count is still 2.
		return ssaName.substring(pos + 1).equals(Integer.toString(getInstanceNumber(ssaName.substring(0, pos))));
	}
}
