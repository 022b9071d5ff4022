package com.midadex.framework.ssa;

/**
 * Static single assignment names of one variable: each definition makes a new instance
 * "name_n"; references take the current one.
 */
public class SSAItem {
	private final String name;
	private int instance;

	public SSAItem(String name) {
		this.name = name;
	}

	/**
	 * The first definition gives "name_1". A reference made before any definition gives "name_0".
	 */
	public String addDefinition() {
		instance++;
		return getReference();
	}

	public String getReference() {
		return name + "_" + instance;
	}
}
