/*
 * Splits a definition line into name, flags, locations, type, decimals and functions, reading
 * inclusive column ranges from 7 through 80. Fields one column wide use the single-index form of
 * getString.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.rpg.utils.LineReader;

public class DefinitionStatement extends Statement {

	public DefinitionStatement(String originalLine) {
		super(originalLine, null);

		LineReader lineReader = new LineReader(80);

		super.initialColumns(lineReader);

		// Reads the inherited field, not the constructor parameter of the same name, which shadows
		// it.
		addItem(TpfName.NAME, lineReader.getString(this.originalLine, 7, 21));
		// Columns 22, 23 and 40 are single characters, so one index is enough.
		addItem(TpfName.EXTNAME, lineReader.getString(this.originalLine, 22));
		addItem(TpfName.DATA_AREA, lineReader.getString(this.originalLine, 23));
		addItem(TpfName.DATA_SET_TYPE, lineReader.getString(this.originalLine, 24, 25));
		addItem(TpfName.STARTING_LOCATION, lineReader.getString(this.originalLine, 26, 32));
		addItem(TpfName.ENDING_LOCATION_OR_LENGTH, lineReader.getString(this.originalLine, 33, 39));
		addItem(TpfName.DATA_TYPE, lineReader.getString(this.originalLine, 40));
		addItem(TpfName.DECIMAL_POSITIONS, lineReader.getString(this.originalLine, 41, 42));
		addItem(TpfName.NOT_USED, lineReader.getString(this.originalLine, 43));
		addItem(TpfName.FUNCTIONS, lineReader.getString(this.originalLine, 44, 80));

		confirmCompleteness(lineReader);
	}
}
