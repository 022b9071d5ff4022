package com.midadex.framework.utilities.array;

import java.io.File;
import java.io.IOException;

/**
 * A byte array addressed by long positions, so files past 2 GB can be held whole.
 */
public interface ILargeByteArray {

	/**
	 * Replaces the content with the bytes of the file.
	 */
	void loadContent(File file) throws IOException;

	/**
	 * Positions from 0 to getLengthText() - 1 are valid; isValid tells the rest.
	 */
	byte getByte(long position);

	/**
	 * True when the position lies inside the content.
	 */
	boolean isValid(long position);

	/**
	 * The number of bytes held.
	 */
	long getLengthText();
}
