/*
 * Splits a stream of concatenated COBOL programs into one .cbl file per program under ../cobol/.
 * Every line is buffered. A line containing both IDENTIFICATION and DIVISION writes the buffer so
 * far under the most recent PROGRAM-ID name and starts a new buffer. A PROGRAM-ID line sets that
 * name. The last buffer is written after the loop.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import org.apache.commons.lang3.StringUtils;

public class CobolSplitter implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		FileWalker fw = new FileWalker(source.getStream());

		String fileName = null;

		StringBuffer sb = new StringBuffer();

		while(fw.hasNext()){
			String line = fw.next();
			String ucLine = line.toUpperCase();

			if (ucLine.contains("IDENTIFICATION") && ucLine.contains("DIVISION")){
				// No name is known before the first PROGRAM-ID, so the first header is not written
				// out; any lines before it stay at the head of the first program's file.
				if (fileName != null){
					target.getPrintWriter("../cobol/"+checkFileName(fileName)+".cbl").print(sb.toString());
					sb = new StringBuffer();
				}
			} else if (ucLine.contains("PROGRAM-ID")){
				// For example, "PROGRAM-ID. 'PAYROLL'." takes the text between the first two
				// periods, " 'PAYROLL'", collapses its spaces and drops the quotes, giving
				// PAYROLL.
				fileName = StringUtils.normalizeSpace(StringUtils.substringBefore(StringUtils.substringAfter(ucLine, "."), ".")).replace("'", "").trim();
			}
			// The header line is appended after the flush, so it opens the new program's buffer.
			sb.append(line);
			sb.append("\n");
		}

		// The last program has no following header to trigger its write; if no PROGRAM-ID was ever
		// seen, nothing is written.
		if (fileName != null){
			target.getPrintWriter("../cobol/"+checkFileName(fileName)+".cbl").print(sb.toString());
		}

		return new TaskStatus();
	}

	private static String checkFileName(String name) {
		if (name.contains("/") || name.contains("\\")) {
			throw new IllegalArgumentException("Invalid program name: " + name);
		}
		return name;
	}

}
