package com.midadex.framework.ast;

import java.util.TreeMap;

/**
 * Original names and the names they were changed to.
 */
public class ChangeMap extends TreeMap<String, String> {

	/**
	 * Keys iterate in sorted order, so output built from it repeats exactly.
	 */
	private static final long serialVersionUID = 1L;
}
