/*
 * Keeps its line whole and unparsed, with null for the item list.
 */
package com.midadex.lang.tpf;

public class LineCountStatement extends Statement {

	public LineCountStatement(String originalLine) {
		super(originalLine, null);
	}
}
