/*
 * Copies the source unchanged, line by line, to a "target-content-1" supplemental writer. The
 * writer's name is the short file path with "/" replaced by "--", so "dir/sub/PROG.b" becomes
 * "dir--sub--PROG.b" and nested sources get flat, distinct names.
 */
package com.midadex.lang.unibasic.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.unibasic.constants.SasConstants;

import java.io.PrintWriter;

@SuppressWarnings("deprecation")
public class UnibasicRetriveSourceImpl implements IStandaloneTask, SasConstants {

	
	public UnibasicRetriveSourceImpl() {
		super();
	}
	

	@SuppressWarnings("deprecation")
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		String shortFilePath = support.getShortFilePathWithExtension();
		String filePath = shortFilePath.replace("/", "--");
		PrintWriter out = support.getNamedSupplementalPrintWriter("target-content-1", filePath);
		FileWalker fw = new FileWalker(support.getSource().getStream());
		// Lines are re-emitted with println, so output line endings come from the writer, not the
		// source.
		while (fw.hasNext()) {
			out.println(fw.next());
		}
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
