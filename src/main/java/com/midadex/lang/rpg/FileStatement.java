/*
 * Parses a file description line into named items. initialColumns runs first on a LineReader built
 * with 80, then fields are read in column order and passed to addItem, and confirmCompleteness
 * runs on the reader last. Single columns use the one-position getString, while ranges give both
 * ends.
 */
package com.midadex.lang.rpg;

import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.utils.LineReader;

public class FileStatement extends Statement {
	public FileStatement(final String originalLine) {
		super(originalLine, null);

		final LineReader lineScan = new LineReader(80);
		super.initialColumns(lineScan);

		// Each range starts right after the previous one ends, from 7 to 80, so every column is
		// read exactly once; file name takes 7 to 14, eight positions, and record length 24 to 27,
		// four.
		addItem(RPGName.FILE_NAME, lineScan.getString(this.originalLine, 7, 14));
		addItem(RPGName.FILE_TYPE, lineScan.getString(this.originalLine, 15));
		addItem(RPGName.FILE_DESIGNATION, lineScan.getString(this.originalLine, 16));
		addItem(RPGName.END_OF_FILE, lineScan.getString(this.originalLine, 17));
		addItem(RPGName.SEQUENCE, lineScan.getString(this.originalLine, 18));
		addItem(RPGName.FILE_FORMAT, lineScan.getString(this.originalLine, 19));
		// RESERVED is added five times, for 20-23, 47-52, 60-65, 67-70 and 73-74, so all those
		// spans land under one name.
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 20, 23));
		addItem(RPGName.RECORD_LENGTH, lineScan.getString(this.originalLine, 24, 27));
		addItem(RPGName.LIMITS_PROCESSING, lineScan.getString(this.originalLine, 28));
		addItem(RPGName.LENGTH_OF_KEY_OR_ADDRESS_RECORD, lineScan.getString(this.originalLine, 29, 30));
		addItem(RPGName.RECORD_ADDRESS_TYPE, lineScan.getString(this.originalLine, 31));
		addItem(RPGName.FILE_ORGANIZATION, lineScan.getString(this.originalLine, 32));
		addItem(RPGName.OVERFLOW_INDICATO, lineScan.getString(this.originalLine, 33, 34));
		addItem(RPGName.KEY_FIELD_STARTING_LOCATION, lineScan.getString(this.originalLine, 35, 38));
		addItem(RPGName.EXTENSION_CODE, lineScan.getString(this.originalLine, 39));
		addItem(RPGName.DEVICE, lineScan.getString(this.originalLine, 40, 46));
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 47, 52));
		addItem(RPGName.CONTINUATION_LINES, lineScan.getString(this.originalLine, 53));
		addItem(RPGName.ROUTINE, lineScan.getString(this.originalLine, 54, 59));
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 60, 65));
		addItem(RPGName.FILE_ADDITION, lineScan.getString(this.originalLine, 66));
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 67, 70));
		addItem(RPGName.FILE_CONDITIONS, lineScan.getString(this.originalLine, 71, 72));
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 73, 74));
		addItem(RPGName.COMMENTS, lineScan.getString(this.originalLine, 75, 80));

		// Runs only after the whole 7 to 80 sweep.
		confirmCompleteness(lineScan);
	}
}
