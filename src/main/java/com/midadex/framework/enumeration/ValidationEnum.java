package com.midadex.framework.enumeration;

/**
 * An enum whose constants can be given as parameter text, e.g. "program-text" for PROGRAM_TEXT.
 */
public interface ValidationEnum {

	/**
	 * Resolves the text against the constants of this enum.
	 */
	ValidationEnum getEnum(String name);

	ValidationEnum[] getNameSet();

	String getTextEquivalent();

	String getDocumentation();
}
