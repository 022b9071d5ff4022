/*
 * Counts the lines of each source file that do not start with an asterisk after trimming, and
 * accumulates the counts in a shared model. The JSON is printed only when the last file is
 * processed.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.tpf.model.LineCountModel;

import java.io.PrintWriter;

/**
 * Count the non-comment lines of each source file.
 */
public class CountLinesImpl implements CoreConstants, IStandaloneTask {
	
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		FileWalker fw = new FileWalker(support.getSource().getStream());
		PrintWriter outLineCountJson = support.getPrintWriter();
		// The model is a singleton, so counts persist across the per-file runs of this task.
		LineCountModel lcm = LineCountModel.getInstance();
		int lines = 0;
		while (fw.hasNext()) {
			String line = fw.next().trim();
			// Trimming first means indented comment lines are also excluded. Blank lines still
			// count, because they do not start with "*".
			if (!line.startsWith("*")) lines++;
		}
		// Upper-casing the key merges file names that differ only in case.
		lcm.addCount(support.getFileName().toUpperCase(), lines);
		if (support.isLastFile()) outLineCountJson.print(GsonHelper.toJsonFormatted(lcm));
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
