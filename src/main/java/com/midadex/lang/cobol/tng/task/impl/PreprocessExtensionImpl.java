/*
 * Joins COBOL REPLACING-style continuation lines onto the line before them and copies every other
 * line through unchanged. It reads through a two-line window, current and following, filled by
 * getNextLine, and prints current only once it knows whether the next line continues it.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * <pre>
 * COBOL Preprocessing Extensions
 * 
 * Custom preprocessing steps, beyond COBOL's regular PREPROCESS and COPY directives.
 *   
 */
public class PreprocessExtensionImpl implements IStandaloneTask, CoreConstants {
	public TaskStatus execute(ITaskSupport support) throws Exception {
		FileWalker fw = new FileWalker(support.getSource().getStream());
		PrintWriter out = support.getPrintWriter();
		
		String current = getNextLine(fw);
		String following = getNextLine(fw);
		
		// The loop stops when following runs out, and the remaining current line is printed after
		// it, so the last line is not lost.
		while (current != null && following != null) {
			// A line that is only "by", in any case, pulls in both itself and the line after it;
			// e.g. "==A==", "BY", "==B==" is written as "==A== BY ==B==".
			if (following.trim().toLowerCase().equals("by")) {
				String third = getNextLine(fw);
				current = current + " " + following.trim() + " " + third.trim();
				out.println(current);
				current = getNextLine(fw);
				following = getNextLine(fw);
			}
			else if (following.toLowerCase().trim().startsWith("by") && following.contains("==")) {
				current = current + " " + following.trim();
				out.println(current);
				current = getNextLine(fw);
				following = getNextLine(fw);
			}
			else {
				out.println(current);
				current = following;
				following = getNextLine(fw);
			}
		}
		if (current != null) {
			out.println(current);
		}
		return new TaskStatus();
	}
	private String getNextLine(FileWalker fw) throws IOException {
		if (fw.hasNext()) {
			return fw.next();
		}
		return null;
	}
	public boolean isRunOnce() {
		return false;
	}
	public boolean isAlwaysExecute() {
		return false;
	}
}
