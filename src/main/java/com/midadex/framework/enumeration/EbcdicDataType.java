package com.midadex.framework.enumeration;

/**
 * Data formats of fields in EBCDIC records.
 */
public enum EbcdicDataType {
	EBCDIC,
	CHAR,
	BINARY,
	BINARY_NUMERIC,
	UNSIGNED,
	LONG,
	PACKED,
	FLOATING,
	FLOAT,
	S_FLOAT,
	STRUCTURE,
	RESERVED,
	UNKNOWN;

	/**
	 * Reads back the string form of a constant; anything else gives UNKNOWN.
	 */
	public static EbcdicDataType getValue(String text) {
		if (text != null) {
			for (EbcdicDataType type : values()) {
				// Exact case after trimming: "char" gives UNKNOWN.
				if (type.name().equals(text.trim())) {
					return type;
				}
			}
		}
		return UNKNOWN;
	}

	/**
	 * Maps an assembler type letter (C, B, F, H, X, A, P, D, E) to the data format.
	 */
	public static EbcdicDataType getValueFromShortName(String shortName) {
		// Null throws; the letter is trimmed and upper-cased, and several letters share BINARY.
		switch (shortName.trim().toUpperCase()) {
		case "C":
			return EBCDIC;
		case "B":
		case "F":
		case "H":
		case "X":
		case "A":
			return BINARY;
		case "P":
			return PACKED;
		case "D":
			return FLOATING;
		case "E":
			return S_FLOAT;
		default:
			return UNKNOWN;
		}
	}

	/**
	 * Reads a format column such as "binary", "EBCDIC", "floating point" or "PACKED": the first
	 * word names the constant, case ignored; unknown text gives UNKNOWN.
	 */
	public static EbcdicDataType getMatchingString(String text) {
		if (text != null && !text.trim().isEmpty()) {
			// Only the first word counts: "binary numeric" gives BINARY, not BINARY_NUMERIC.
			String word = text.trim().split("\\s+")[0];
			for (EbcdicDataType type : values()) {
				if (type.name().equalsIgnoreCase(word)) {
					return type;
				}
			}
		}
		return UNKNOWN;
	}
}
