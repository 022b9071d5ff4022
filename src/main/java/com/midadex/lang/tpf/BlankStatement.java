/*
 * Statement for a blank line, keeping its text with a null second argument.
 */
package com.midadex.lang.tpf;

public class BlankStatement extends Statement {

	public BlankStatement(String line) {
		super(line, null);
	}
}
