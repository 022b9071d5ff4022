/*
 * Blanks out comment and debug lines of fixed-format COBOL source and keeps columns 7 through 72
 * of the rest. It writes exactly one output line per input line, so positions stay aligned with
 * the source.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class PreprocessImpl implements IStandaloneTask {
	
	public TaskStatus execute(ITaskSupport support) throws Exception {
		IAdapterInput source = support.getSource();
		FileWalker fw = new FileWalker(source.getStream());
		PrintWriter out = support.getTarget().getPrintWriter();
		String lineFinal;
		while (fw.hasNext()) {
			String lineStart = fw.next();
			// Padding to 72 columns keeps the column-7 checks and the final substring in range;
			// text after the first semicolon is dropped, but the semicolon itself is kept.
			String lineNoComments = StringUtils.rightPad(lineStart, 72);
			if (lineNoComments.contains(";")) {
				lineFinal = StringUtils.substringBefore(lineNoComments, ";") + ";";
			}
			else {
				lineFinal = lineNoComments;
			}
			if (lineFinal.length() < 7) {
				out.println();
				continue;
			}
			if (lineFinal.startsWith("*")) {
				out.println();
				continue;
			}
			if (lineFinal.charAt(6) == '*') {
				out.println();
				continue;
			}
			if (lineFinal.charAt(6) == '/') {
				out.println();
				continue;
			}
			if (lineFinal.charAt(6) == 'D') {
				out.println();
				continue;
			}
			// Re-padding covers lines shortened by the semicolon cut; columns 1 to 6 become spaces
			// and anything past column 72 is dropped.
			out.println("      " + StringUtils.rightPad(lineFinal, 72).substring(6, 72));
				
		}
		support.flushAndClose(out);
		fw.close();
		return new TaskStatus();
	}
	public boolean isRunOnce() {
		return false;
	}
	public boolean isAlwaysExecute() {
		return false;
	}
}
