/*
 * Splits an input line into named items. A LineReader built with 80 goes through initialColumns
 * first, then fields are read in ascending column order and stored with addItem.
 * confirmCompleteness runs after the last read.
 */
package com.midadex.lang.rpg;

import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.utils.LineReader;

public class InputStatement extends Statement {
	public InputStatement(final String originalLine) {
		super(originalLine, null);

		final LineReader lineScan = new LineReader(80);
		super.initialColumns(lineScan);
		// Ranges follow on with no gap or overlap from 7 to 80, so each column is read once.
		addItem(RPGName.FILE_NAME, lineScan.getString(this.originalLine, 7, 14));
		addItem(RPGName.LOGICAL_RELATIONSHIP, lineScan.getString(this.originalLine, 15));
		addItem(RPGName.SEQUENCE, lineScan.getString(this.originalLine, 16));
		addItem(RPGName.NUMBER, lineScan.getString(this.originalLine, 17));
		addItem(RPGName.OPTION, lineScan.getString(this.originalLine, 18));
		addItem(RPGName.RECORD_IDENTIFYING_INDICATOR, lineScan.getString(this.originalLine, 19, 20));
		// Record identification codes take the widest span, 21 to 41, which is 21 positions.
		addItem(RPGName.RECORD_IDENTIFICATION_CODES, lineScan.getString(this.originalLine, 21, 41));
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 42));
		addItem(RPGName.DATA_FORMAT, lineScan.getString(this.originalLine, 43));
		// Start and end field locations are four columns each, 44 to 47 and 48 to 51.
		addItem(RPGName.START_FIELD_LOCATION, lineScan.getString(this.originalLine, 44, 47));
		addItem(RPGName.END_FIELD_LOCATION, lineScan.getString(this.originalLine, 48, 51));
		addItem(RPGName.DIGITAL_POSITIONS, lineScan.getString(this.originalLine, 52));
		addItem(RPGName.FIELD_NAME, lineScan.getString(this.originalLine, 53, 58));
		addItem(RPGName.CONTROL_LEVEL, lineScan.getString(this.originalLine, 59, 60));
		addItem(RPGName.MATCHING_FIELDS, lineScan.getString(this.originalLine, 61, 62));
		addItem(RPGName.FIELD_RECORD_RELATION, lineScan.getString(this.originalLine, 63, 64));
		addItem(RPGName.FIELD_INDICATORS, lineScan.getString(this.originalLine, 65, 70));
		// RESERVED is added twice, at 42 and at 71 to 74.
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 71, 74));
		addItem(RPGName.COMMENTS, lineScan.getString(this.originalLine, 75, 80));

		confirmCompleteness(lineScan);
	}
}
