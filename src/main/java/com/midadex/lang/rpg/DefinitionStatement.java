/*
 * Splits a definition line into named items. The LineReader first goes through initialColumns,
 * then each field is read by column and added under its RPGName, and confirmCompleteness runs
 * last.
 */
package com.midadex.lang.rpg;

import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.utils.LineReader;

public class DefinitionStatement extends Statement {
	public DefinitionStatement(final String originalLine) {
		super(originalLine, null);

		final LineReader lineScan = new LineReader(80);
		super.initialColumns(lineScan);
		// Ranges run back to back from column 7 to 80, so each column is read once.
		addItem(RPGName.NAME, lineScan.getString(this.originalLine, 7, 21));
		// Single-column fields such as 22, 23, 40 and 43 use the one-position getString.
		addItem(RPGName.EXTNAME, lineScan.getString(this.originalLine, 22));
		addItem(RPGName.DATA_AREA, lineScan.getString(this.originalLine, 23));
		addItem(RPGName.DATA_SET_TYPE, lineScan.getString(this.originalLine, 24, 25));
		addItem(RPGName.STARTING_LOCATION, lineScan.getString(this.originalLine, 26, 32));
		addItem(RPGName.ENDING_LOCATION_OR_LENGTH, lineScan.getString(this.originalLine, 33, 39));
		addItem(RPGName.DATA_TYPE, lineScan.getString(this.originalLine, 40));
		addItem(RPGName.DECIMAL_POSITIONS, lineScan.getString(this.originalLine, 41, 42));
		addItem(RPGName.NOT_USED, lineScan.getString(this.originalLine, 43));
		addItem(RPGName.FUNCTIONS, lineScan.getString(this.originalLine, 44, 80));

		confirmCompleteness(lineScan);
	}
}
