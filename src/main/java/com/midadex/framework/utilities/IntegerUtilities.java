package com.midadex.framework.utilities;

/**
 * Number parsing that gives 0 for text that is not a whole number instead of throwing.
 */
public class IntegerUtilities {
	private IntegerUtilities() {
	}

	public static boolean isNumeric(String text) {
		return text != null && text.trim().matches("[+-]?\\d+");
	}

	/** The whole number in the text (surrounding spaces ignored), or 0. */
	public static int getValue(String text) {
		if (!isNumeric(text)) {
			return 0;
		}
		try {
			// Digits beyond the int range pass the pattern but fail to parse, which also gives 0.
			return Integer.parseInt(text.trim().replace("+", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static Integer getIntegerValue(String text) {
		return Integer.valueOf(getValue(text));
	}

	public static int max(int[] values) {
		// An empty array gives Integer.MIN_VALUE.
		int result = Integer.MIN_VALUE;
		for (final int v : values) {
			result = Math.max(result, v);
		}
		return result;
	}
}
