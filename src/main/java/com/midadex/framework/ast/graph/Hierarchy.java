package com.midadex.framework.ast.graph;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Children of each item, by item.
 */
public class Hierarchy<T> extends LinkedHashMap<T, List<T>> {

	/**
	 * Items keep the order in which they were first added.
	 */
	private static final long serialVersionUID = 1L;
}
