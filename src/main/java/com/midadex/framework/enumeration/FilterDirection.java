/*
 * Graph filter directions as parameter text: "all-directions" parses to ALL_DIRECTIONS and prints
 * back the same, and text matching no constant throws IllegalArgumentException listing the
 * accepted forms.
 */
package com.midadex.framework.enumeration;

public enum FilterDirection implements ValidationEnum {
	UP,
	ALL_DIRECTIONS,
	DEFAULT;

	@Override
	public FilterDirection getEnum(String name) {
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
		return "The direction in which a graph is filtered";
	}
}
