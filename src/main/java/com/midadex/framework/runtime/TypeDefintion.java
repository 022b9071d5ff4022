package com.midadex.framework.runtime;

/**
 * The definition of a source type: the namespace prefix of its parsed elements.
 */
public class TypeDefintion {

	/**
	 * Set once at construction and never changed.
	 */
	private final String prefix;

	public TypeDefintion(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}
}
