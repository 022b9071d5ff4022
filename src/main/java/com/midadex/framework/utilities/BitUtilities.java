package com.midadex.framework.utilities;

/**
 * Option flags held in one int; a flag is its mask (1, 2, 4, ...).
 */
public class BitUtilities {
	private BitUtilities() {
	}

	public static int set(int options, int flag) {
		return options | flag;
	}

	public static int clear(int options, int flag) {
		// Clearing a flag that is not set leaves the options unchanged. A mask of several bits
		// clears them all.
		return options & ~flag;
	}
}
