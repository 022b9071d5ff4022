/*
 * Reads a text list in which plain lines are section titles and hyphenated lines are macro
 * entries, groups each macro under the most recent title, and prints the result as formatted JSON.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.tpf.model.CRUDInput;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class CrudMacroToJsonImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		CRUDInput crudInput = new CRUDInput();
		FileWalker fw = new FileWalker(support.getSource().getStream());
		PrintWriter outJsonprintWriter = support.getPrintWriter();
		String title = "";
		while (fw.hasNext()) {
			String line = fw.next().trim();
			// Split at the first hyphen, so "ABC - read - record" gives macro "ABC" and
			// description "read - record".
			if (line.contains("-")) {
				String macroName = StringUtils.substringBefore(line, "-").trim();
				String desc = StringUtils.substringAfter(line, "-").trim();
				// An entry is skipped only when there is no title yet and its description is
				// empty; an entry before any title is stored with an empty title.
				if (!title.isEmpty() || !desc.isEmpty()) crudInput.addMacros(title, macroName, desc);
			} else if (!line.isEmpty()) { 
				// Every non-blank line without a hyphen starts a new title that applies to the
				// entries that follow.
				crudInput.addTitle(line);
				title = line;
			}
		}
		outJsonprintWriter.print(GsonHelper.toJsonFormatted(crudInput));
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
