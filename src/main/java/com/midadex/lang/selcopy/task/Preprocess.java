/*
 * Copies the input to the output line by line and cuts any line longer than 72 characters down to
 * its first 72. A failure is logged and marked as an EXCEPTION state on the returned status rather
 * than thrown.
 */
package com.midadex.lang.selcopy.task;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

public class Preprocess implements IFrameworkGraphene {
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) {
		TaskStatus result = new TaskStatus();
		try {
			PrintWriter out = target.getPrintWriter();
			FileWalker fw = new FileWalker(source.getStream());
			while (fw.hasNext()) {
				String line = fw.next();
				// A line of exactly 72 characters is kept whole, while an 80-character line loses
				// its last 8.
				if (line.length() > 72) {
					line = line.substring(0, 72);
				}
				out.println(line);
			}
		} catch (Exception e) {
			result.setResult(TaskResultState.EXCEPTION);
			CoreLogger.error(e);
		}
		
		return result;
	}
}
