/*
 * Copies each source line to the output with everything from its first "--" onward removed, so
 * later tasks see SQL without line comments. On an exception the task logs it and returns a status
 * marked EXCEPTION instead of throwing.
 */
package com.midadex.lang.sql.task.impl;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class SqlPreprocessImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) {
		TaskStatus result = new TaskStatus();
		try {			
    		PrintWriter out=support.getPrintWriter();
			FileWalker fw = new FileWalker(support.getSource().getStream());

			while(fw.hasNext()) {
				String line = fw.next();
				
				// The cut happens at the first "--" wherever it occurs on the line.
				if (line.contains("--")) {
					line=StringUtils.substringBefore(line,"--");
				}
				
				out.println(line); 
			}

			support.flushAndClose(out);
		}
		catch (Exception e) {
			result.setResult(TaskResultState.EXCEPTION);
			CoreLogger.error(e);
		}
		return result;
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

}
