package com.midadex.lang.cpp;

import java.util.TreeMap;

/**
 * Security methods by name, each with the file (or path) that defines it; saved and loaded as a
 * JSON object.
 */
public class SecurityMethodMap extends TreeMap<String, String> {

	/**
	 * Keys iterate in sorted name order, and a null key throws NullPointerException, as in any
	 * TreeMap with natural ordering.
	 */
	private static final long serialVersionUID = 1L;

}
