package com.midadex.framework.enumeration;

import java.util.ArrayList;
import java.util.List;

/**
 * Text form of enum constants: lower case with hyphens, so LOAD_TEMPLATES reads "load-templates".
 */
public class EnumUtilities {

	/**
	 * Finds the constant whose name or text form matches the given text, ignoring case and the
	 * difference between "-" and "_". Unknown text is refused.
	 */
	public static <T extends ValidationEnum> T getEnum(String text, T[] values) {
		if (text != null) {
			// "load-templates" and "LOAD_TEMPLATES" both match LOAD_TEMPLATES.
			final String name = text.trim().replace('-', '_');
			for (T value : values) {
				if (getName(value).equalsIgnoreCase(name)) {
					return value;
				}
			}
		}
		// Null and unknown text both throw; the message lists forms such as [none, default].
		throw new IllegalArgumentException("Unknown value \"" + text + "\", expected one of " + getTextEquivalents(values));
	}

	public static String getTextEquivalent(ValidationEnum value) {
		return getName(value).toLowerCase().replace('_', '-');
	}

	private static List<String> getTextEquivalents(ValidationEnum[] values) {
		List<String> result = new ArrayList<String>();
		for (ValidationEnum value : values) {
			result.add(getTextEquivalent(value));
		}
		return result;
	}

	private static String getName(ValidationEnum value) {
		// The cast requires every implementation to be an enum.
		return ((Enum<?>) value).name();
	}
}
