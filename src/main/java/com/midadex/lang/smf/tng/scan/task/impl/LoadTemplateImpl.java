/*
 * Standalone task that reads a pipe-delimited layout line by line and builds a template from it.
 * Field rows become entries, and lines naming an offset or subtype field open new subsections.
 * Entries go into whichever section was opened most recently, starting with the template's main
 * section, so line order decides where each field lands. The whole template is then written as
 * formatted JSON to the task's writer.
 */
package com.midadex.lang.smf.tng.scan.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.smf.tng.scan.SmfTemplate;
import com.midadex.lang.smf.tng.scan.SmfTemplateSection;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class LoadTemplateImpl implements IStandaloneTask, CoreConstants {
	/**
	 * Determine if this Task Runs once
	 * 
	 * @return true if the task runs only once
	 */
	@Override
	public boolean isRunOnce() {
		return false;
	}

	/**
	 * Indicates whether this file should always be processed.
	 */
	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

	/**
	 * Execute the task
	 */
	public TaskStatus execute(ITaskSupport support) throws Exception {
		SmfTemplate template = new SmfTemplate();
		SmfTemplateSection section = template.getMainSection();
		FileWalker fw = new FileWalker(support.getSource().getStream());
		while (fw.hasNext()) {
			String line = fw.next().trim();
			String[] items = line.split("\\|");
			// A field row splits on "|" into exactly seven items with a numeric offset in the
			// second. The first item, before the leading pipe, is ignored. For example
			// "|4|4|SMFXLEN|2|binary|Record length" gives offset 4 and length 2.
			if (items.length == 7 && StringUtils.isNumeric(items[1].trim())) {
				try {
					Integer offsetDec = Integer.parseInt(items[1].trim());
					String offsetHex = items[2].trim();
					String name = items[3].trim();
					String lengthText = items[4].trim();
					Integer length;
					// Both "variable" and "VAR" mark a variable length, stored as -1.
					if (lengthText.equalsIgnoreCase("variable")) {
						length = -1;
					} else if (lengthText.equalsIgnoreCase("VAR")) {
						length = -1;
					} else {
						length = Integer.parseInt(lengthText);
					}
					String format = items[5].trim();
					String description = items[6].trim();

					section.addEntry(offsetDec, offsetHex, name, length, format, description);

				} catch (Exception e) {
					// Any parse failure, such as a non-numeric length, is logged with the line and
					// the row is skipped, so the current section is unchanged.
					CoreLogger.showError("Unable to read line", line);
				}
			} else {
				/*
				 * Check the line for offset, length, number and subtype names;
				 * colons and brackets are replaced by spaces
				 */
				String upperCase = StringUtils.normalizeSpace(line.replaceAll("[\\:\\)\\(]", " ")).toUpperCase();
				String[] tokens = upperCase.split(" ");
				String offsetName = null;
				String lengthName = null;
				String occuranceName = null;
				String subtypeName = null;
				// A keyword followed by a token starting with SMF captures that token. For example
				// "Offset (SMFXOFF)" yields offsetName SMFXOFF. A later match on the same line
				// overwrites an earlier one.
				for (int p = 0; p < tokens.length - 1; p++) {
					if (tokens[p].equals("OFFSET") && tokens[p + 1].startsWith("SMF")) {
						offsetName = tokens[p + 1];
					} else if (tokens[p].equals("LENGTH") && tokens[p + 1].startsWith("SMF")) {
						lengthName = tokens[p + 1];
					} else if (tokens[p].equals("NUMBER") && tokens[p + 1].startsWith("SMF")) {
						occuranceName = tokens[p + 1];
					} else if (tokens[p].equals("SUBTYPE") && tokens[p + 1].startsWith("SMF")) {
						subtypeName = tokens[p + 1];
					}
				}

				// Only an offset or subtype name opens a subsection, and length or number names
				// found alone are discarded. Following field rows go into the returned section.
				if (offsetName != null || subtypeName != null) {
					section = template.addSubSection(offsetName, lengthName, occuranceName, subtypeName);
				}
			}
			boolean newSubsection = true;
		}

		// Output is written only after all input is read, so the JSON holds every section.
		PrintWriter out = support.getPrintWriter();
		out.print(GsonHelper.toJsonFormatted(template));
		support.flushAndClose(out);
		fw.close();

		return new TaskStatus();
	}

}
