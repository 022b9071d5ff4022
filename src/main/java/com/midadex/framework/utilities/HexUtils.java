package com.midadex.framework.utilities;

/**
 * Hexadecimal text of bytes.
 */
public class HexUtils {
	private HexUtils() {
	}

	/** Two upper-case hex digits, e.g. "0A". */
	public static String getHexValue(byte b) {
		// Masked to 0..255, so -1 gives "FF" rather than "FFFFFFFF".
		return String.format("%02X", b & 0xFF);
	}
}
