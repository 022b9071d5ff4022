/*
 * Reads the source through FileWalker and prints each line it yields followed by "\n" to the main
 * writer.
 */
package com.midadex.common.task.impl;

import java.io.PrintWriter;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

/**
 * Copies each source file, line by line, to the target tree, where the later steps read it.
 */
public class CopyStructureImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		PrintWriter out = support.getPrintWriter();
		FileWalker fw = new FileWalker(support.getSource().getStream());
		while (fw.hasNext()) {
			out.print(fw.next());
			out.print("\n");
		}
		// The writer is flushed and closed only after the last line.
		support.flushAndClose(out);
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
