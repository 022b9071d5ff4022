/*
 * Reads three fields from a procedure line: a name at 7-21, a begin/end flag at 24 and keywords at
 * 44-80.
 */
package com.midadex.lang.tpf;

import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.rpg.utils.LineReader;

public class ProcedureStatement extends Statement {

	public ProcedureStatement(String line) {
		super(line, null);

		LineReader lineReader = new LineReader(80);

		super.initialColumns(lineReader);

		addItem(TpfName.NAME, lineReader.getString(originalLine, 7, 21));
		addItem(TpfName.BEGIN_END, lineReader.getString(originalLine, 24));
		addItem(TpfName.KEYWORDS, lineReader.getString(originalLine, 44, 80));
	}
}
