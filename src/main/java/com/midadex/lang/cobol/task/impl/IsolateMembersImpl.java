package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * Splits a concatenated library listing into one output file per member, under a directory named
 * after the source file.
 */
public class IsolateMembersImpl implements IStandaloneTask, CoreConstants {
	private static final String _MEMBER_NAME_ = "MEMBER NAME";

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		FileWalker fw = new FileWalker(support.getSource().getStream());

		String dirRoot = support.getFileName() + "/";
		// Lines before the first MEMBER NAME header go to the ROOT file.
		PrintWriter out = support.getNamedSupplementalPrintWriter("target-path", dirRoot + ROOT);
		while(fw.hasNext()) {
			String line = fw.next();
			if(line.startsWith(_MEMBER_NAME_)) {
				String name = StringUtils.substringAfter(line, _MEMBER_NAME_).trim();
				// Each header switches output to a new member file; the header line itself is not
				// copied. Earlier writers are not closed here.
				out = support.getNamedSupplementalPrintWriter("target-path", dirRoot + name);
				out.flush();
			} else {
				out.println(line);
			}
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
