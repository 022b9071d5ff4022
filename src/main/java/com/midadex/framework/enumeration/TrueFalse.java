/*
 * A three-way setting parsed from text: "true", "false" or "default" in any case is accepted, and
 * other text, "yes" included, throws IllegalArgumentException.
 */
package com.midadex.framework.enumeration;

public enum TrueFalse implements ValidationEnum {
	TRUE,
	FALSE,
	DEFAULT;

	@Override
	public TrueFalse getEnum(String name) {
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
		return "A true or false setting";
	}
}
