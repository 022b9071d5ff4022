/*
 * Ways to display resolved logic, readable from parameter text: "pseudo-code" and "PSEUDO_CODE"
 * both give PSEUDO_CODE, and getTextEquivalent writes back the hyphenated lower-case form.
 */
package com.midadex.framework.enumeration;

public enum DisplayType implements ValidationEnum {
	PROGRAM_TEXT,
	BUSINESS_TEXT,
	BUSINESS_PROGRAM_TEXT,
	PROGRAM_TEXT_CONVERT_ON_DEMAND,
	PSEUDO_CODE,
	DEFAULT;

	@Override
	public DisplayType getEnum(String name) {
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
		return "How resolved logic is displayed";
	}
}
