/*
 * Two levels, LEVEL_1 and LEVEL_2; unlike OptimizationLevel, this enum has no text parser.
 */
package com.midadex.framework.enumeration;

public enum OutputLevel {
	LEVEL_1,
	LEVEL_2;
}
