/*
 * Breaks an extension line into named items. It reads columns 7 to 80 in order through a
 * LineReader built with 80, after initialColumns has used that reader, then calls
 * confirmCompleteness.
 */
package com.midadex.lang.rpg;

import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.utils.LineReader;

public class ExtensionStatement extends Statement {
	public ExtensionStatement(final String originalLine) {
		super(originalLine, null);

		final LineReader lineScan = new LineReader(80);
		super.initialColumns(lineScan);
		// Ranges are back to back, so every column from 7 to 80 is read once; from file name, for
		// example, covers 11 to 18, eight positions.
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 7, 10));
		addItem(RPGName.FROM_FILE_NAME, lineScan.getString(this.originalLine, 11, 18));
		addItem(RPGName.TO_FILE_NAME, lineScan.getString(this.originalLine, 19, 26));
		addItem(RPGName.ARRAY_OR_TABLE_NAME, lineScan.getString(this.originalLine, 27, 32));
		addItem(RPGName.ENTRIES_PER_RECORD, lineScan.getString(this.originalLine, 33, 35));
		addItem(RPGName.ENTRIES_PER_ARRAY_OR_TABLE, lineScan.getString(this.originalLine, 36, 39));
		addItem(RPGName.LENGTH_OF_ENTRY, lineScan.getString(this.originalLine, 40, 42));
		addItem(RPGName.DATA_FORMAT, lineScan.getString(this.originalLine, 43));
		addItem(RPGName.DECIMAL_POSITIONS, lineScan.getString(this.originalLine, 44));
		addItem(RPGName.SEQUENCE, lineScan.getString(this.originalLine, 45));

		addItem(RPGName.SECOND_ARRAY_DESCRIPTION, lineScan.getString(this.originalLine, 46, 57));
		// COMMENTS is added twice, for 58 to 59 and 60 to 80, so two items share that name.
		addItem(RPGName.COMMENTS, lineScan.getString(this.originalLine, 58, 59));
		addItem(RPGName.COMMENTS, lineScan.getString(this.originalLine, 60, 80));

		confirmCompleteness(lineScan);
	}
}
