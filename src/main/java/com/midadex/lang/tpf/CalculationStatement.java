/*
 * Splits one 80-column calculation line into named items, each taken from a fixed column range
 * whose bounds are both inclusive, as the abutting pairs 7-8, 9-11 and 12-25 show.
 */
package com.midadex.lang.tpf;

import com.midadex.framework.enumeration.LineValue;
import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.rpg.utils.LineReader;

public class CalculationStatement extends Statement {

	public CalculationStatement(String line) {
		super(line, null);

		// Width 80 matches the highest column any range below reaches.
		LineReader lineReader = new LineReader(80);

		// Columns before 7 are left to initialColumns; every item below starts at column 7.
		super.initialColumns(lineReader);

		addItem(TpfName.CONTROL_LEVEL, lineReader.getString(originalLine, 7, 8));
		addItem(TpfName.INDICATOR_1, lineReader.getString(originalLine, 9, 11));
		addItem(TpfName.FACTOR_1, lineReader.getString(originalLine, 12, 25));
		LineValue opCode = lineReader.getString(originalLine, 26, 35);
		addItem(TpfName.OPCODE, opCode);
		addItem(TpfName.FACTOR_2, lineReader.getString(originalLine, 36, 49));
		// Starts at column 36 with factor 2 but runs to 80, so the result, length, decimal,
		// indicator and comment columns also land in this item.
		addItem(TpfName.EXTENDED_FACTOR_2, lineReader.getString(originalLine, 36, 80));
		addItem(TpfName.RESULT, lineReader.getString(originalLine, 50, 63));
		addItem(TpfName.LENGTH, lineReader.getString(originalLine, 64, 68));
		addItem(TpfName.DECIMAL_POSITIONS, lineReader.getString(originalLine, 69, 70));
		addItem(TpfName.RESULTING_INDICATOR_HIGH, lineReader.getString(originalLine, 71, 72));
		addItem(TpfName.RESULTING_INDICATOR_LOW, lineReader.getString(originalLine, 73,74));
		addItem(TpfName.RESULTING_INDICATOR_EQUALS, lineReader.getString(originalLine, 75, 76));
		addItem(TpfName.COMMENTS, lineReader.getString(originalLine, 77, 80));

		confirmCompleteness(lineReader);
	}
}
