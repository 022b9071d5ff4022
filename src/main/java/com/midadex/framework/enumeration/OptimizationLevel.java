package com.midadex.framework.enumeration;

public enum OptimizationLevel {
	LEVEL_1,
	LEVEL_2,
	LEVEL_3;

	/**
	 * Reads "level-2" or LEVEL_2 as LEVEL_2; missing or unknown text gives null.
	 */
	public static OptimizationLevel getOptimizationLevel(String text) {
		if (text != null) {
			for (OptimizationLevel level : values()) {
				// Unlike the ValidationEnum lookups, unknown text yields null here instead of
				// throwing.
				if (level.name().equalsIgnoreCase(text.trim().replace('-', '_'))) {
					return level;
				}
			}
		}
		return null;
	}
}
