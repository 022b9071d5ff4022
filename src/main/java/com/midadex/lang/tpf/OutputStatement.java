/*
 * Splits an output line into file, spacing and skipping, three indicators, field name, edit and
 * position settings, a constant, comments and identification. Each indicator is read together with
 * a one-column negation flag. All values come from inclusive column ranges between 7 and 80.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.rpg.utils.LineReader;

public class OutputStatement extends Statement {

	public OutputStatement(String line) {
		super(line, null);

		LineReader lineReader = new LineReader(80);

		super.initialColumns(lineReader);

		addItem(TpfName.FILE_NAME, lineReader.getString(originalLine, 7, 14));
		addItem(TpfName.LOGIC_CYCLE, lineReader.getString(originalLine, 15));
		// ADD spans 16-18, so it also covers the columns read separately as SPACE_BEFORE (17) and
		// SPACE_AFTER (18).
		addItem(TpfName.ADD, lineReader.getString(originalLine, 16, 18));
		addItem(TpfName.SPACE_BEFORE, lineReader.getString(originalLine, 17));
		addItem(TpfName.SPACE_AFTER, lineReader.getString(originalLine, 18));
		addItem(TpfName.SKIP_BEFORE, lineReader.getString(originalLine, 19, 20));
		addItem(TpfName.SKIP_AFTER, lineReader.getString(originalLine, 21, 22));
		// Each negation flag sits in the single column just before its two-column indicator, for
		// example 23 then 24-25.
		addItem(TpfName.NEGATES_INDICATOR_1, lineReader.getString(originalLine, 23));
		addItem(TpfName.INDICATOR_1, lineReader.getString(originalLine, 24, 25));
		addItem(TpfName.NEGATES_INDICATOR_2, lineReader.getString(originalLine, 26));
		addItem(TpfName.INDICATOR_2, lineReader.getString(originalLine, 27, 28));
		addItem(TpfName.NEGATES_INDICATOR_3, lineReader.getString(originalLine, 29));
		addItem(TpfName.INDICATOR_3, lineReader.getString(originalLine, 30, 31));
		addItem(TpfName.FILD_NAME, lineReader.getString(originalLine, 32, 37));
		addItem(TpfName.EDIT_CODE, lineReader.getString(originalLine, 38));
		addItem(TpfName.BLANK_AFTER, lineReader.getString(originalLine, 39));
		addItem(TpfName.END_POSITION, lineReader.getString(originalLine, 40, 43));
		addItem(TpfName.PACKED, lineReader.getString(originalLine, 44));
		// Twenty-six columns, 45-70, form one item.
		addItem(TpfName.CONSTANT_OR_ENIT_WORD, lineReader.getString(originalLine, 45, 70));
		addItem(TpfName.COMMENTS, lineReader.getString(originalLine, 71, 74));
		addItem(TpfName.PROGRAM_IDENTIFICATION, lineReader.getString(originalLine, 75, 80));

		confirmCompleteness(lineReader);
	}
}
