package com.midadex.lang.unibasic.task.impl;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.comment.CommentUtilities;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class UnibasicPreprocessImpl implements IStandaloneTask, CoreConstants {

	// Longer lines are truncated to this length and stripped of /* */ comments.
	private static final int _MAX_LINE_LENGTH_ = 1024;
	
	
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		TaskStatus result = new TaskStatus();
		// Example: ".../src/MY.PROG.b" gives "MY.PROG", then "MY__PROG"; the call-graph task turns
		// "__" back into ".".
		String filePath = StringUtils.substringBeforeLast(StringUtils.substringAfterLast(support.getSource().getFullPath(), "/"), ".").replace(".", "__");
		PrintWriter outCode = support.getNamedSupplementalPrintWriter("target-path", filePath);
		PrintWriter outComments = support.getSupplementalPrintWriter("target-comments");
		try {
			FileWalker fw = new FileWalker(support.getSource().getStream());
			while (fw.hasNext()) {
				String lineOrig = fw.next();
				String line = lineOrig;
				
				// The blank line is still printed, so output line numbers keep matching the
				// source.
				if (line.trim().startsWith("*")) {
					line = "";
				}
				
				else if (line.length() > _MAX_LINE_LENGTH_) {
					// truncate
					line = line.substring(0, _MAX_LINE_LENGTH_);
					String comment = StringUtils.substringBetween(line, "/*", "*/");
					while (comment != null && !comment.isEmpty()) {
						line = line.replace("/*" + comment + "*/", "");
						comment = StringUtils.substringBetween(line, "/*", "*/");
					}
				}
				
				// Example: "X = 1; * note" becomes "X = 1;".
				if (line.contains(";") && StringUtils.substringAfter(line, ";").trim().startsWith("*")) {
					line = StringUtils.substringBefore(line, ";") + ";";
				}
				
				if (line.contains(":") && StringUtils.substringAfter(line, ":").trim().startsWith("*")) {
					line = StringUtils.substringBefore(line, ":") + ":";
				}
				
				outCode.println(line);
				outComments.println(CommentUtilities.mask(lineOrig, line));
			}
		}
		catch (Exception e) {
			// The failure is logged rather than rethrown, so both writers below are still flushed
			// and closed and the EXCEPTION status is returned.
			result.setResult(TaskResultState.EXCEPTION);
			CoreLogger.error(e);
		}
		
		support.flushAndClose(outCode);
		support.flushAndClose(outComments);
		
		return result;
	}

	
	public boolean isRunOnce() {
		return false;
	}
	
	
	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
