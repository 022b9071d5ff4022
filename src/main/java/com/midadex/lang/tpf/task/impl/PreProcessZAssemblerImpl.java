/*
 * Re-lays each source line for fixed-column parsing. Eight spaces are put in front, control
 * characters below code 32 such as tabs become spaces, and one extra space is inserted before the
 * character at index 35.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

public class PreProcessZAssemblerImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		FileWalker fw = new FileWalker(support.getSource().getStream());
		PrintWriter outZAssembler = support.getPrintWriter();
		while (fw.hasNext()) {
			String line = fw.next();

			StringBuffer sb = new StringBuffer();
			sb.append(" ".repeat(8));
			for (int i = 0; i < line.length(); i++) {
				// Original columns 36 and beyond therefore shift right by nine in total, while
				// lines of 35 characters or fewer get only the prefix.
				if (i == 35)
					sb.append(" ");
				Character c = line.charAt(i);
				if (c < 32) {
					sb.append(' ');
				} else {
					sb.append(c);
				}
			}
			outZAssembler.println(sb.toString());
		}

		support.flushAndClose(outZAssembler);
		return new TaskStatus();
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

}
