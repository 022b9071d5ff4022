package com.midadex.lang.rpg;

/**
 * Kept as the whole line with no column items.
 */
public class LineCountStatement extends Statement {
	public LineCountStatement(final String originalLine) {
		super(originalLine, null);
	}
}
