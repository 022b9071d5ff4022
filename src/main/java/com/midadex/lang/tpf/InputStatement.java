/*
 * Splits an input line into record identification fields and field description fields, all from
 * inclusive column ranges. The record fields are file, sequence, number, option, indicator and
 * codes. The description fields are format, locations, positions, name, control level, matching,
 * relation and indicators. The ranges cover columns 7 to 80 without gaps, and confirmCompleteness
 * runs after the last one.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.rpg.utils.LineReader;

public class InputStatement extends Statement {

	public InputStatement(String line) {
		super(line, null);

		LineReader lineReader = new LineReader(80);

		super.initialColumns(lineReader);

		addItem(TpfName.FILE_NAME, lineReader.getString(originalLine, 7, 14));
		addItem(TpfName.LOGICAL_RELATIONSHIP, lineReader.getString(originalLine, 15));
		addItem(TpfName.SEQUENCE, lineReader.getString(originalLine, 16));
		addItem(TpfName.NUMBER, lineReader.getString(originalLine, 17));
		addItem(TpfName.OPTION, lineReader.getString(originalLine, 18));
		addItem(TpfName.RECORD_IDENTIFYING_INDICATOR, lineReader.getString(originalLine, 19, 20));
		// Twenty-one columns, 21 through 41, go into one item.
		addItem(TpfName.RECORD_IDENTIFICATION_CODES, lineReader.getString(originalLine, 21, 41));
		addItem(TpfName.RESERVED, lineReader.getString(originalLine, 42));
		addItem(TpfName.DATA_FORMAT, lineReader.getString(originalLine, 43));
		// Start and end locations take four columns each, 44-47 and 48-51.
		addItem(TpfName.START_FIELD_LOCATION, lineReader.getString(originalLine, 44, 47));
		addItem(TpfName.END_FIELD_LOCATION, lineReader.getString(originalLine, 48, 51));
		addItem(TpfName.DIGITAL_POSITIONS, lineReader.getString(originalLine, 52));
		addItem(TpfName.FIELD_NAME, lineReader.getString(originalLine, 53, 58));
		addItem(TpfName.CONTROL_LEVEL, lineReader.getString(originalLine, 59, 60));
		addItem(TpfName.MATCHING_FIELDS, lineReader.getString(originalLine, 61, 62));
		addItem(TpfName.FIELD_RECORD_RELATION, lineReader.getString(originalLine, 63, 64));
		// Six columns, 65-70, are kept as one item rather than split.
		addItem(TpfName.FIELD_INDICATORS, lineReader.getString(originalLine, 65, 70));
		addItem(TpfName.RESERVED, lineReader.getString(originalLine, 71, 74));
		addItem(TpfName.COMMENTS, lineReader.getString(originalLine, 75, 80));

		confirmCompleteness(lineReader);
	}
}
