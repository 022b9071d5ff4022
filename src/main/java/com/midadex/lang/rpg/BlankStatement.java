/*
 * Stores the line text only; no column fields are read.
 */
package com.midadex.lang.rpg;

public class BlankStatement extends Statement {
	public BlankStatement(final String originalLine) {
		super(originalLine, null);
	}
}
