/*
 * Holds an exec line with an empty item list instead of column parsing.
 */
package com.midadex.lang.tpf;

import java.util.ArrayList;

public class ExecStatement extends Statement {

	public ExecStatement(String originalLine) {
		super(originalLine, new ArrayList<>());
	}
}
