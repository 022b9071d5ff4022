/*
 * Splits a file description line into file name, type and designation flags, record and key
 * layout, device, routine and condition fields, each read from an inclusive column range. The
 * ranges run without gaps from column 7 to 80, and confirmCompleteness runs only after the last
 * one.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.rpg.utils.LineReader;

public class FileStatement extends Statement {

	public FileStatement(String originalLine) {
		super(originalLine, null);

		LineReader lineReader = new LineReader(80);

		// Items here start at column 7; earlier columns are left to initialColumns.
		super.initialColumns(lineReader);

		addItem(TpfName.FILE_NAME, lineReader.getString(this.originalLine, 7, 14));
		addItem(TpfName.FILE_TYPE, lineReader.getString(this.originalLine, 15));
		addItem(TpfName.FILE_DESIGNATION, lineReader.getString(this.originalLine, 16));
		addItem(TpfName.END_OF_FILE, lineReader.getString(this.originalLine, 17));
		addItem(TpfName.SEQUENCE, lineReader.getString(this.originalLine, 18));
		addItem(TpfName.FILE_FORMAT, lineReader.getString(this.originalLine, 19));
		// RESERVED is added for five separate gaps, at 20-23, 47-52, 60-65, 67-70 and 73-74, so
		// the same name appears more than once.
		addItem(TpfName.RESERVED, lineReader.getString(this.originalLine, 20, 23));
		// Four columns, 24 through 27, since both bounds count.
		addItem(TpfName.RECORD_LENGTH, lineReader.getString(this.originalLine, 24, 27));
		addItem(TpfName.LIMITS_PROCESSING, lineReader.getString(this.originalLine, 28));
		addItem(TpfName.LENGTH_OF_KEY_OR_ADDRESS_RECORD, lineReader.getString(this.originalLine, 29, 30));
		addItem(TpfName.RECORD_ADDRESS_TYPE, lineReader.getString(this.originalLine, 31));
		addItem(TpfName.FILE_ORGANIZATION, lineReader.getString(this.originalLine, 32));
		addItem(TpfName.OVERFLOW_INDICATO, lineReader.getString(this.originalLine, 33, 34));
		addItem(TpfName.KEY_FIELD_STARTING_LOCATION, lineReader.getString(this.originalLine, 35, 38));
		addItem(TpfName.EXTENSION_CODE, lineReader.getString(this.originalLine, 39));
		addItem(TpfName.DEVICE, lineReader.getString(this.originalLine, 40, 46));
		addItem(TpfName.RESERVED, lineReader.getString(this.originalLine, 47, 52));
		addItem(TpfName.CONTINUATION_LINES, lineReader.getString(this.originalLine, 53));
		addItem(TpfName.ROUTINE, lineReader.getString(this.originalLine, 54, 59));
		addItem(TpfName.RESERVED, lineReader.getString(this.originalLine, 60, 65));
		addItem(TpfName.FILE_ADDITION, lineReader.getString(this.originalLine, 66));
		addItem(TpfName.RESERVED, lineReader.getString(this.originalLine, 67, 70));
		addItem(TpfName.FILE_CONDITIONS, lineReader.getString(this.originalLine, 71,72));
		addItem(TpfName.RESERVED, lineReader.getString(this.originalLine, 73, 74));
		// The last range ends at 80, the width given to the reader.
		addItem(TpfName.COMMENTS, lineReader.getString(this.originalLine, 75, 80));

		confirmCompleteness(lineReader);
	}
}
