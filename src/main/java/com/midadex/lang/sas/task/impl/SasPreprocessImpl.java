package com.midadex.lang.sas.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.sas.constants.SasConstants;

import java.io.PrintWriter;

/**
 * Removes SAS comments before tokenizing: block comments and comment statements ("* text;"). Each
 * removed line is printed blank, so the line numbers of later steps match the source.
 */
public class SasPreprocessImpl implements IStandaloneTask, SasConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		FileWalker fw = new FileWalker(support.getSource().getStream());
		PrintWriter out = support.getPrintWriter();
		boolean inBlock = false;
		boolean inStatement = false;
		// A comment statement can only open where a statement starts: at the top or after a ";".
		boolean statementStart = true;
		// The flags carry over from one line to the next, so a block comment or comment statement
		// can span lines.
		while (fw.hasNext()) {
			String line = fw.next();
			StringBuilder sb = new StringBuilder();
			int pos = 0;
			while (pos < line.length()) {
				if (inBlock) {
					int end = line.indexOf("*/", pos);
					if (end < 0) {
						pos = line.length();
					} else {
						inBlock = false;
						pos = end + 2;
					}
				} else if (inStatement) {
					// A comment statement runs to its semicolon, which is dropped with it.
					int end = line.indexOf(';', pos);
					if (end < 0) {
						pos = line.length();
					} else {
						inStatement = false;
						pos = end + 1;
					}
				} else if (line.startsWith("/*", pos)) {
					inBlock = true;
					pos += 2;
				} else if (line.charAt(pos) == '*' && statementStart) {
					inStatement = true;
					pos++;
				} else {
					char c = line.charAt(pos);
					if (!Character.isWhitespace(c)) {
						// Whitespace leaves statementStart as it is, so in "x=1;  * note;" the "*"
						// still opens a comment statement.
						statementStart = c == ';';
					}
					sb.append(c);
					pos++;
				}
			}
			out.print(sb.toString());
			// "\n" is written directly, so line endings do not depend on the platform.
			out.print("\n");
		}
		support.flushAndClose(out);
		fw.close();
		return new TaskStatus();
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
