/*
 * Copies a source stream line by line to an output writer. It uses a named supplemental writer
 * when the file name carries a member in parentheses, and the main writer otherwise.
 */
package com.midadex.lang.sas.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.sas.constants.SasConstants;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class RetriveSourceImpl implements IStandaloneTask, SasConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		String fileName = support.getFileName();
		// substringBetween returns null when either parenthesis is missing: "LIB(PROG1)" gives
		// "PROG1", while "prog1.sas" gives null. "LIB()" gives an empty member and still takes the
		// named branch.
		String member = StringUtils.substringBetween(fileName, "(", ")");
		PrintWriter out;
		if (member != null) {
			out = support.getNamedSupplementalPrintWriter("source-path", member);
		} else {
			out = support.getPrintWriter();
		}
		FileWalker fw = new FileWalker(support.getSource().getStream());
		while (fw.hasNext()) {
			String line = fw.next();
			out.print(line);
			// A literal "\n" is written instead of using println, so the separator does not depend
			// on the platform line separator.
			out.print("\n");
		}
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
