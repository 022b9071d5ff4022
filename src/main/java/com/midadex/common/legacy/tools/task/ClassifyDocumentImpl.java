package com.midadex.common.legacy.tools.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Sorts mixed sources by their language, judged from their text: PL/I to "target-path-1",
 * assembler to "target-path-2", COBOL to "target-path-3", RPG to "target-path-4", anything else
 * to "target-path-5". COBOL is recognised by its divisions, PL/I by its procedure options and
 * declarations, assembler by its section and register instructions, RPG by the specification
 * letter in column 6 of most lines.
 */
public class ClassifyDocumentImpl implements IStandaloneTask {

	private static final Pattern COBOL = Pattern.compile("(?im)\\b(IDENTIFICATION|PROCEDURE)\\s+DIVISION\\b|\\bPROGRAM-ID\\.");

	/**
	 * DCL or DECLARE needs a name and a closing semicolon. [^;]* may span lines.
	 */
	private static final Pattern PL1 = Pattern.compile("(?i)\\bPROC(EDURE)?\\s+OPTIONS\\s*\\(|\\bDCL\\s+\\w+[^;]*;|\\bDECLARE\\s+\\w+[^;]*;");

	/**
	 * The operation must follow a label or leading blanks and be followed by whitespace.
	 */
	private static final Pattern ASSEMBLER = Pattern.compile("(?m)^\\S*\\s+(CSECT|DSECT|USING|BALR|STM|LM|BR|DS|DC)\\s");

	/**
	 * Applied to one line at a time. Column 6 is index 5. A following asterisk excludes comment
	 * lines, and a line of only 6 characters never matches.
	 */
	private static final Pattern RPG = Pattern.compile("^.{5}[HFDICOP][^*]");

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		String text;
		try (InputStream in = support.getSource().getStream()) {
			text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		}
		// For example COBOL gives "target-path-3".
		String target = "target-path-" + classify(text);
		CoreLogger.showStatus("Classified as " + target, support.getFileName());
		PrintWriter out = support.getSupplementalPrintWriter(target);
		out.print(text);
		support.flushAndClose(out);
		return new TaskStatus();
	}

	/** 1 PL/I, 2 assembler, 3 COBOL, 4 RPG, 5 unknown */
	static int classify(String text) {
		// The first test that matches wins. A text with a COBOL division or PROGRAM-ID is COBOL
		// whatever else it holds.
		if (COBOL.matcher(text).find()) {
			return 3;
		}
		if (PL1.matcher(text).find()) {
			return 1;
		}
		if (ASSEMBLER.matcher(text).find()) {
			return 2;
		}
		int lines = 0;
		int specs = 0;
		for (String line : text.split("\r?\n")) {
			if (!line.trim().isEmpty()) {
				lines++;
				if (RPG.matcher(line).find()) {
					specs++;
				}
			}
		}
		// RPG needs more than half of the non-blank lines. 6 of 10 is RPG, 5 of 10 is not. Empty
		// text gives 5.
		return lines > 0 && specs * 2 > lines ? 4 : 5;
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
