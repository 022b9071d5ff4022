/*
 * Reads three column fields from a procedure line through a LineReader built with 80, after
 * initialColumns: name from columns 7 to 21, column 24 as BEGIN_END, and keywords from 44 to 80.
 */
package com.midadex.lang.rpg;

import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.utils.LineReader;

public class ProcedureStatement extends Statement {
	public ProcedureStatement(final String originalLine) {
		super(originalLine, null);

		final LineReader lineScan = new LineReader(80);
		super.initialColumns(lineScan);
		addItem(RPGName.NAME, lineScan.getString(this.originalLine, 7, 21));
		addItem(RPGName.BEGIN_END, lineScan.getString(this.originalLine, 24));
		addItem(RPGName.KEYWORDS, lineScan.getString(this.originalLine, 44, 80));
	}
}
