/*
 * Keeps a whole comment line unparsed, passing null for the item list.
 */
package com.midadex.lang.tpf;

public class CommentStatement extends Statement {

	public CommentStatement(String originalLine) {
		super(originalLine, null);
	}
}
