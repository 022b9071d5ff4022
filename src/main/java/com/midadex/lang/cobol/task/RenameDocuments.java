/*
 * Copies one member of a document package into a file of its own, named after the member, writing
 * the content line by line.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * RenameDocuments will convert a document package into separate files.
 */
public class RenameDocuments implements IFrameworkGraphene, CoreConstants {

	/**
	 * @see com.midadex.framework.core.IFrameworkGraphene#execute(com.midadex.framework.core.IAdapterInput, com.midadex.framework.core.IAdapterOutput, com.midadex.framework.adapter.IEnvironment)
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		String relativePath = "";
		String fileName = source.getFileName();
		// A name containing parentheses is treated as a package member. For example, relative path
		// 'lib/PDS(MEMBER)' with file name 'PDS(MEMBER)' gives folder 'lib' and name 'MEMBER', and
		// so target 'lib/MEMBER.cbl' when the extension is cbl.
		if (fileName.contains("(")) {
			relativePath = StringUtils.substringBeforeLast(source.getRelativePath(), "/");
			fileName = StringUtils.substringBetween(fileName, "(", ")");
		}
		// Without parentheses relativePath stays empty, so the name starts with a slash; 'PROG'
		// with extension cbl gives '/PROG.cbl'.
		String targetFileName = relativePath + "/" + fileName + "." + target.getExtension();
		target.setTargetFileName(targetFileName);
		PrintWriter out = target.getPrintWriter(targetFileName);
		FileWalker fw = new FileWalker(source.getStream());
		// Each line is written with the platform line separator, so output line endings follow the
		// machine running the task rather than the input.
		String lineSeparator = System.getProperty("line.separator");
		while (fw.hasNext()) {
			out.write(fw.next() + lineSeparator);
		}
		return result;
	}
}
