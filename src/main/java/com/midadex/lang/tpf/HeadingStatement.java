/*
 * Splits a heading line into single-column option flags, such as debug, currency symbol, date
 * format and sign handling, separated by RESERVED gaps, with comments in 75-80. The inclusive
 * ranges cover columns 7 to 80 without gaps.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.rpg.utils.LineReader;

public class HeadingStatement extends Statement {

	public HeadingStatement(String line) {
		super(line, null);

		LineReader lineReader = new LineReader(80);

		// Only columns from 7 on are read below; initialColumns takes the reader first.
		super.initialColumns(lineReader);

		// Seven RESERVED ranges are added in this constructor, each under the same name.
		addItem(TpfName.RESERVED, lineReader.getString(originalLine, 7, 14));
		addItem(TpfName.DEBUG, lineReader.getString(originalLine, 15));
		addItem(TpfName.RESERVED, lineReader.getString(originalLine, 16, 17));
		addItem(TpfName.CURRENCY_SYMBOL, lineReader.getString(originalLine, 18));
		addItem(TpfName.DATE_FORMAT, lineReader.getString(originalLine, 19));
		addItem(TpfName.DATE_EDIT, lineReader.getString(originalLine, 20));
		addItem(TpfName.DECIMAL_NOTATION, lineReader.getString(originalLine, 21));
		addItem(TpfName.RESERVED, lineReader.getString(originalLine, 22, 25));
		addItem(TpfName.ALTERNATE_COLLATING_SEQUENCE, lineReader.getString(originalLine, 26));
		addItem(TpfName.RESERVED, lineReader.getString(originalLine, 27, 39));
		addItem(TpfName.SIGN_HANDLING, lineReader.getString(originalLine, 40));
		addItem(TpfName.FORMS_ALIGNMENT, lineReader.getString(originalLine, 41));
		addItem(TpfName.RESERVED, lineReader.getString(originalLine, 42));
		addItem(TpfName.FILE_TRANSLATION, lineReader.getString(originalLine, 43));
		addItem(TpfName.RESERVED, lineReader.getString(originalLine, 44, 56));
		addItem(TpfName.TRANSPARENCY_CHECK, lineReader.getString(originalLine, 57));
		// Seventeen columns, 58 through 74, fill the space before the comments.
		addItem(TpfName.RESERVED, lineReader.getString(originalLine, 58, 74));
		addItem(TpfName.COMMENTS, lineReader.getString(originalLine, 75, 80));

		confirmCompleteness(lineReader);
	}
}
