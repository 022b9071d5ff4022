package com.midadex.framework.utilities.array;

/**
 * Hands out the one chunked array that the scans of a run share.
 */
public class LargeByteArrayChunker {
	/**
	 * One array for the whole process; loadContent replaces its content for every caller.
	 */
	private static final ILargeByteArray instance = new LargeByteArray();

	private LargeByteArrayChunker() {
	}

	public static ILargeByteArray getInstance() {
		return instance;
	}
}
