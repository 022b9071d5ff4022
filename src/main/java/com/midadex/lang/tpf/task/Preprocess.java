/*
 * Copies each source line to the target with its first nine characters removed, so the output has
 * exactly as many lines as the input. Lines of nine characters or fewer become blank lines, which
 * keeps the line numbers aligned with the source. The returned status is a fresh default one.
 */
package com.midadex.lang.tpf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

/**
 * Class will strip the first nine columns from each source line.
 */

public class Preprocess implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		PrintWriter out = target.getPrintWriter();
		FileWalker fw = new FileWalker(source.getStream());
		while (fw.hasNext()) {
			String line = fw.next();
			// Strictly greater than nine, so a ten-character line keeps only its last character
			// and a line of exactly nine becomes empty.
			if (line.length()>9) {
				out.println(line.substring(9));
			} else {
				out.println();
			}
		}
		return result;
	}

}
