/*
 * Parses a heading line into named items through a LineReader built with 80. initialColumns uses
 * the reader first, each field is then read by column and added under its RPGName, and
 * confirmCompleteness runs last.
 */
package com.midadex.lang.rpg;

import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.utils.LineReader;

public class HeadingStatement extends Statement {

	public HeadingStatement(final String originalLine) {
		super(originalLine, null);

		final LineReader lineScan = new LineReader(80);
		super.initialColumns(lineScan);

		// Reading is contiguous from 7 to 80, so each column is used once; single-character
		// options such as DEBUG at 15 or DATE_FORMAT at 19 use the one-position getString.
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 7, 14));
		addItem(RPGName.DEBUG, lineScan.getString(this.originalLine, 15));
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 16, 17));
		addItem(RPGName.CURRENCY_SYMBOL, lineScan.getString(this.originalLine, 18));
		addItem(RPGName.DATE_FORMAT, lineScan.getString(this.originalLine, 19));
		addItem(RPGName.DATE_EDIT, lineScan.getString(this.originalLine, 20));
		addItem(RPGName.DECIMAL_NOTATION, lineScan.getString(this.originalLine, 21));
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 22, 25));
		addItem(RPGName.ALTERNATE_COLLATING_SEQUENCE, lineScan.getString(this.originalLine, 26));
		// RESERVED appears seven times (7-14, 16-17, 22-25, 27-39, 42, 44-56 and 58-74), all under
		// the same name.
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 27, 39));
		addItem(RPGName.SIGN_HANDLING, lineScan.getString(this.originalLine, 40));
		addItem(RPGName.FORMS_ALIGNMENT, lineScan.getString(this.originalLine, 41));
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 42));
		addItem(RPGName.FILE_TRANSLATION, lineScan.getString(this.originalLine, 43));
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 44, 56));
		addItem(RPGName.TRANSPARENCY_CHECK, lineScan.getString(this.originalLine, 57));
		addItem(RPGName.RESERVED, lineScan.getString(this.originalLine, 58, 74));
		addItem(RPGName.COMMENTS, lineScan.getString(this.originalLine, 75, 80));

		confirmCompleteness(lineScan);
	}
}
