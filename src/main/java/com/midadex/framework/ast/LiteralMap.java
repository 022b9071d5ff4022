package com.midadex.framework.ast;

import java.util.TreeMap;

/**
 * Literal names and their values, kept as JSON between tasks.
 */
public class LiteralMap extends TreeMap<String, String> {

	/**
	 * Sorted keys keep the JSON written between tasks in a stable order.
	 */
	private static final long serialVersionUID = 1L;
}
