/*
 * Works out a COBOL module's name and copies the source to a supplemental "target-path" file under
 * that name. For file names with a parenthesised member such as "LIB(PGM1)", the name comes from
 * between the parentheses. Otherwise the source is scanned for the first PROGRAM-ID line. A module
 * name that differs from the file name is logged and used as the target, and the copy is made only
 * when that target file does not exist yet.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StringUtilities;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class VerifyModuleNameImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		InputStream stream = support.getSource().getStream();
		FileWalker fw = new FileWalker(stream);

		String fileName = support.getFileName();
		String programName = null;

		// The pattern needs a "(" followed by uppercase letters, digits or underscores and then
		// one final character, so "LIB(PGM1)" matches and takes the else branch.
		if (!fileName.matches("^.*\\([A-Z0-9_]+\\)*.$")) {
			while (fw.hasNext()) {
				String line = StringUtils.normalizeSpace(fw.next());
				if (line.toUpperCase().contains("PROGRAM-ID")) {
					// Example: "PROGRAM-ID. PAYROLL." gives ". PAYROLL.", then "PAYROLL.", then
					// "PAYROLL". The match test is upper-cased but this split is case-sensitive,
					// so a lowercase "program-id" leaves an empty name, and the file name is then
					// used as the target.
					programName = StringUtils.substringAfter(line, "PROGRAM-ID").trim();
					if (programName.startsWith(".")) {
						programName = StringUtils.substringAfter(programName, ".").trim();
					}
					if (programName.contains(" ")) {
						programName = StringUtils.substringBefore(programName, " ");
					}
					if (programName.endsWith(".")) {
						programName = StringUtils.substringBeforeLast(programName, ".").trim();
					}
					break;
				}
			}
		} else {
			programName = StringUtils.substringBetween(fileName, "(", ")");
			programName = StringUtilities.removeSingleQuotes(programName);
			programName = StringUtilities.removeDoubleQuotes(programName);
		}

		if (programName != null) {
			String targetName;
			if (!(programName.isEmpty()) && !(fileName.equals(programName))) {
				CoreLogger.showStatus("Module Name is Different than File Name", programName + " not in " + fileName);
				targetName = programName;
			} else {
				targetName = fileName;
			}
			File namedSupplementalFile = support.getNamedSupplementalFile1("target-path", targetName);

			if (namedSupplementalFile != null && !namedSupplementalFile.exists()) {
				PrintWriter out = support.getNamedSupplementalPrintWriter("target-path", targetName);
				InputStream stream2 = support.getSource().getStream();
				FileWalker fw2 = new FileWalker(stream2);
				while (fw2.hasNext()) {
					out.println(fw2.next());
				}
			} else {
				CoreLogger.showStatus("File Already Exists", namedSupplementalFile.getCanonicalPath());
			}
		} else {
			CoreLogger.showError("No PROGRAM-ID Found", fileName);
		}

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
