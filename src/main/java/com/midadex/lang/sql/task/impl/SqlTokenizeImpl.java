/*
 * Tokenises one SQL source by handing its stream, the output writer and the uppercased file name
 * as prefix to SqlSemanticProcessor, whose constructor does the work; the writer is then flushed
 * and closed and a default status returned.
 */
package com.midadex.lang.sql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.sql.SqlSemanticProcessor;

import java.io.IOException;
import java.io.PrintWriter;

public class SqlTokenizeImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception, IOException {
		TaskStatus result = new TaskStatus();
		
		String prefix = support.getFileName().toUpperCase();
		PrintWriter out=support.getPrintWriter();
		new SqlSemanticProcessor(support.getSource().getStream(), out,prefix);

		support.flushAndClose(out);	
		return result;
	} 

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

}
