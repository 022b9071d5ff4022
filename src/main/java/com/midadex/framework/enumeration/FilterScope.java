/*
 * A single-constant scope for graph filters: only "default", in any case, parses, and getEnum
 * throws IllegalArgumentException for any other text or null.
 */
package com.midadex.framework.enumeration;

public enum FilterScope implements ValidationEnum {
	DEFAULT;

	@Override
	public FilterScope getEnum(String name) {
		return EnumUtilities.getEnum(name, values());
	}

	@Override
	public ValidationEnum[] getNameSet() {
		return values();
	}

	@Override
	public String getTextEquivalent() {
		return EnumUtilities.getTextEquivalent(this);
	}

	@Override
	public String getDocumentation() {
		return "The scope of a graph filter";
	}
}
