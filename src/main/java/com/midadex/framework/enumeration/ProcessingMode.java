package com.midadex.framework.enumeration;

public enum ProcessingMode {
	DEFAULT,
	EXTENDED_LIFECYCLE,
	UNKNOWN;

	/**
	 * Reads "extended-lifecycle" or EXTENDED_LIFECYCLE as EXTENDED_LIFECYCLE; unknown text gives
	 * UNKNOWN.
	 */
	public static ProcessingMode getEnum(String text) {
		// Null text also gives UNKNOWN.
		if (text != null) {
			for (ProcessingMode mode : values()) {
				if (mode.name().equalsIgnoreCase(text.trim().replace('-', '_'))) {
					return mode;
				}
			}
		}
		return UNKNOWN;
	}
}
