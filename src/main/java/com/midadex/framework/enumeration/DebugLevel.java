/*
 * Debug-output levels parsed from parameter text through EnumUtilities: "none" or "DEFAULT"
 * resolve, while unknown or null text throws IllegalArgumentException.
 */
package com.midadex.framework.enumeration;

public enum DebugLevel implements ValidationEnum {
	NONE,
	DEFAULT;

	@Override
	public DebugLevel getEnum(String name) {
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
		return "The level of debug output";
	}
}
