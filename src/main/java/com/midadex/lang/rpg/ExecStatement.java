/*
 * Keeps the line and passes a fresh empty ArrayList, not null.
 */
package com.midadex.lang.rpg;

import java.util.ArrayList;

public class ExecStatement extends Statement {
	public ExecStatement(final String originalLine) {
		super(originalLine, new ArrayList<>());
	}
}
