package com.midadex.framework.ast;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The attributes of an element, in document order.
 */
public class ASTAttributes extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	public ASTAttributes(Map<String, String> attributes) {
		// Copies the given map, keeping its iteration order.
		super(attributes);
	}
}
