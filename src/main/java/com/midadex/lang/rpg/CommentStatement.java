/*
 * Holds the line text only, with no column fields extracted.
 */
package com.midadex.lang.rpg;

public class CommentStatement extends Statement {
	public CommentStatement(final String originalLine) {
		super(originalLine, null);
	}
}
