/*
 * Copies each input line to the output with its first nine characters removed. A line of nine
 * characters or fewer becomes an empty line, so the output has as many lines as the input. For
 * example, "123456789     C" is written as "     C".
 */
package com.midadex.lang.rpg.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

public class Preprocess implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();

		PrintWriter out = target.getPrintWriter();

		FileWalker fw = new FileWalker(source.getStream());

		while (fw.hasNext()) {
			String line = fw.next();
			if (line.length() > 9) {
				out.println(line.substring(9));
			} else {
				out.println();
			}
		}

		return result;

	}

}
