/*
 * Turns one fixed-column calculation line into named items. A LineReader built with 80 is first
 * passed to initialColumns. Each column range is then read with getString and stored through
 * addItem under an RPGName key.
 */
package com.midadex.lang.rpg;

import com.midadex.framework.enumeration.LineValue;
import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.utils.LineReader;

public class CalculationStatement extends Statement {
	public CalculationStatement(final String originalLine) {
		super(originalLine, null);

		LineReader lineScan = new LineReader(80);
		super.initialColumns(lineScan);
		addItem(RPGName.CONTROL_LEVEL, lineScan.getString(this.originalLine, 7, 8));
		addItem(RPGName.INDICATOR_1, lineScan.getString(this.originalLine, 9, 11));
		addItem(RPGName.FACTOR_1, lineScan.getString(this.originalLine, 12, 25));
		LineValue opcode = lineScan.getString(this.originalLine, 26, 35);
		addItem(RPGName.OPCODE, opcode);
		addItem(RPGName.FACTOR_2, lineScan.getString(this.originalLine, 36, 49));
		// Extended factor 2 rereads columns 36 to 80, the same positions as factor 2, result,
		// length, decimals, indicators and comments, so those columns feed two items each.
		addItem(RPGName.EXTENDED_FACTOR_2, lineScan.getString(this.originalLine, 36, 80));
		addItem(RPGName.RESULT, lineScan.getString(this.originalLine, 50, 63));
		addItem(RPGName.LENGTH, lineScan.getString(this.originalLine, 64, 68));
		addItem(RPGName.DECIMAL_POSITIONS, lineScan.getString(this.originalLine, 69, 70));
		addItem(RPGName.RESULTING_INDICATOR_HIGH, lineScan.getString(this.originalLine, 71, 72));
		addItem(RPGName.RESULTING_INDICATOR_LOW, lineScan.getString(this.originalLine, 73, 74));
		addItem(RPGName.RESULTING_INDICATOR_EQUALS, lineScan.getString(this.originalLine, 75, 76));
		addItem(RPGName.COMMENTS, lineScan.getString(this.originalLine, 77, 80));

		// Called last, so it runs once every range has been read from lineScan.
		confirmCompleteness(lineScan);
	}
}
