/*
 * Carries no source line, only an empty item list, and reads no columns.
 */
package com.midadex.lang.tpf;

import java.util.ArrayList;

public class FreeFormStatement extends Statement {

	public FreeFormStatement() {
		super(null, new ArrayList<>());
	}
}
