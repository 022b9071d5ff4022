/*
 * Splits a concatenated input into copybook files, each ended by a marker line containing "ENDS
 * HERE!!!" in any case. Lines are buffered until a marker appears. The marker's first word names
 * the file written under ../cobol-copybook/ with a .cpy extension, and the buffer then restarts.
 * The marker line itself is not written, and text after the last marker is never written.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import org.apache.commons.lang3.StringUtils;

public class CobolCopybookSplitter implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		FileWalker fw = new FileWalker(source.getStream());

		String fileName = null;

		StringBuffer sb = new StringBuffer();

		while(fw.hasNext()){
			String line = fw.next();
			String ucLine = line.toUpperCase();

			// a marker line closes the current copybook; its first word is the copybook name
			if (ucLine.contains("ENDS HERE!!!")){
				// The name comes from the uppercased line, so a marker of "custrec ends here!!!"
				// writes CUSTREC.cpy.
				fileName = StringUtils.substringBefore(ucLine.trim()," ");
				target.getPrintWriter("../cobol-copybook/"+checkFileName(fileName)+".cpy").print(sb.toString());
				sb = new StringBuffer();
			} else {
				sb.append(line);
				sb.append("\n");
			}
		}

		return new TaskStatus();
	}

	/**
	 * A name containing a slash or backslash throws IllegalArgumentException, which stops the
	 * split; files already written stay in place.
	 */
	private static String checkFileName(String name) {
		if (name.contains("/") || name.contains("\\")) {
			throw new IllegalArgumentException("Invalid copybook name: " + name);
		}
		return name;
	}

}
