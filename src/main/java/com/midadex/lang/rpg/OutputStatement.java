/*
 * Turns an output line into named items. It reads columns 7 to 80 through a LineReader built with
 * 80, after initialColumns has used it, then calls confirmCompleteness. Indicator fields come in
 * pairs: a one-column negation flag followed by a two-column indicator.
 */
package com.midadex.lang.rpg;

import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.utils.LineReader;

public class OutputStatement extends Statement {
	public OutputStatement(final String originalLine) {
		super(originalLine, null);

		final LineReader lineScan = new LineReader(80);
		super.initialColumns(lineScan);
		addItem(RPGName.FILE_NAME, lineScan.getString(this.originalLine, 7, 14));
		addItem(RPGName.LOGIC_CYCLE, lineScan.getString(this.originalLine, 15));
		// ADD covers 16 to 18, and the next two reads take 17 and 18 again as space before and
		// after, so those two columns feed two items each.
		addItem(RPGName.ADD, lineScan.getString(this.originalLine, 16, 18));
		addItem(RPGName.SPACE_BEFORE, lineScan.getString(this.originalLine, 17));
		addItem(RPGName.SPACE_AFTER, lineScan.getString(this.originalLine, 18));
		addItem(RPGName.SKIP_BEFORE, lineScan.getString(this.originalLine, 19, 20));
		addItem(RPGName.SKIP_AFTER, lineScan.getString(this.originalLine, 21, 22));
		addItem(RPGName.NEGATES_INDICATOR_1, lineScan.getString(this.originalLine, 23));
		addItem(RPGName.INDICATOR_1, lineScan.getString(this.originalLine, 24, 25));
		addItem(RPGName.NEGATES_INDICATOR_2, lineScan.getString(this.originalLine, 26));
		addItem(RPGName.INDICATOR_2, lineScan.getString(this.originalLine, 27, 28));
		addItem(RPGName.NEGATES_INDICATOR_3, lineScan.getString(this.originalLine, 29));
		addItem(RPGName.INDICATOR_3, lineScan.getString(this.originalLine, 30, 31));
		addItem(RPGName.FILD_NAME, lineScan.getString(this.originalLine, 32, 37));
		addItem(RPGName.EDIT_CODE, lineScan.getString(this.originalLine, 38));
		addItem(RPGName.BLANK_AFTER, lineScan.getString(this.originalLine, 39));
		addItem(RPGName.END_POSITION, lineScan.getString(this.originalLine, 40, 43));
		addItem(RPGName.PACKED, lineScan.getString(this.originalLine, 44));
		// The widest span, 45 to 70, is 26 columns.
		addItem(RPGName.CONSTANT_OR_ENIT_WORD, lineScan.getString(this.originalLine, 45, 70));
		addItem(RPGName.COMMENTS, lineScan.getString(this.originalLine, 71, 74));
		// Columns 71 to 74 go to COMMENTS and 75 to 80 to PROGRAM_IDENTIFICATION, ending at 80.
		addItem(RPGName.PROGRAM_IDENTIFICATION, lineScan.getString(this.originalLine, 75, 80));

		confirmCompleteness(lineScan);
	}
}
