/*
 * Copies the source line by line, turning the empty tags '<>' and '</>' into '<unknown>' and
 * '</unknown>'. All other text passes through unchanged.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

public class SanatizeXmlImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		FileWalker fw = new FileWalker(support.getSource().getStream());
		PrintWriter out = support.getPrintWriter();
		while (fw.hasNext()) {
			String line = fw.next();
			if (line.contains("<>")) {
				line = line.replace("<>", "<unknown>");
			}
			if (line.contains("</>")) {
				line = line.replace("</>", "</unknown>");
			}
			// println ends every line with the platform line separator, whatever the input used.
			out.println(line);
		}
		return new TaskStatus();
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

}
