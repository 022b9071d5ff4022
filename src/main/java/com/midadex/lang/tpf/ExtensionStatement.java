/*
 * Splits an extension line into file, array and table fields over inclusive column ranges from 7
 * to 80. It then calls confirmCompleteness once every range has been read.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.rpg.utils.LineReader;

public class ExtensionStatement extends Statement {

	public ExtensionStatement(String originalLine) {
		super(originalLine, null);

		// 80 is the last column any range below reads.
		LineReader lineReader = new LineReader(80);

		super.initialColumns(lineReader);

		addItem(TpfName.RESERVED, lineReader.getString(this.originalLine, 7, 10));
		addItem(TpfName.FROM_FILE_NAME, lineReader.getString(this.originalLine, 11, 18));
		addItem(TpfName.TO_FILE_NAME, lineReader.getString(this.originalLine, 19, 26));
		addItem(TpfName.ARRAY_OR_TABLE_NAME, lineReader.getString(this.originalLine, 27, 32));
		// Ranges are inclusive: 33-35 is three columns and 36-39 is four.
		addItem(TpfName.ENTRIES_PER_RECORD, lineReader.getString(this.originalLine, 33, 35));
		addItem(TpfName.ENTRIES_PER_ARRAY_OR_TABLE, lineReader.getString(this.originalLine, 36, 39));
		addItem(TpfName.LENGTH_OF_ENTRY, lineReader.getString(this.originalLine, 40, 42));
		addItem(TpfName.DATA_FORMAT, lineReader.getString(this.originalLine, 43));
		addItem(TpfName.DECIMAL_POSITIONS, lineReader.getString(this.originalLine, 44));
		addItem(TpfName.SEQUENCE, lineReader.getString(this.originalLine, 45));
		addItem(TpfName.SECOND_ARRAY_DESCRIPTION, lineReader.getString(this.originalLine, 46, 57));
		// Comments come from two ranges, 58-59 and 60-80, and both are added under COMMENTS.
		addItem(TpfName.COMMENTS, lineReader.getString(this.originalLine, 58, 59));
		addItem(TpfName.COMMENTS, lineReader.getString(this.originalLine, 60, 80));

		confirmCompleteness(lineReader);
	}
}
