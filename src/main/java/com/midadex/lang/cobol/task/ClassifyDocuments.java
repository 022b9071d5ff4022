/*
 * Picks a file extension for the input document from its text and passes the input stream through
 * unchanged. All lines are joined, runs of whitespace are collapsed and the text is uppercased.
 * The checks then run in a fixed order: "IDENTIFICATION DIVISION" gives cbl, a leading "DELETE"
 * gives txt, "<HTML>" gives html, and the keyword function with braces and a semicolon gives js.
 * Anything else becomes cpy.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import org.apache.commons.lang3.StringUtils;

public class ClassifyDocuments implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		FileWalker fw = new FileWalker(source.getStream());

		StringBuffer sb = new StringBuffer();

		while(fw.hasNext()){
			sb.append(fw.next());
		}

		String text = StringUtils.normalizeSpace(sb.toString()).toUpperCase();

		// The order of checks decides ties, so a COBOL source that also contains "<HTML>" is still
		// classed as cbl.
		if (text.contains("IDENTIFICATION DIVISION")){
			target.setExtension("cbl");
		}else{
			if (text.startsWith("DELETE")){
				target.setExtension("txt");
			}else{
				if (text.toUpperCase().contains("<HTML>")){
					target.setExtension("html");
				}else{
					// The text is already uppercase, so lowercasing it makes the keyword test
					// ignore case; any text holding FUNCTION, "{", "}" and ";" anywhere counts as
					// js.
					if (text.toLowerCase().contains("function") && text.toLowerCase().contains("{") && text.toLowerCase().contains("}") && text.toLowerCase().contains(";")){
						target.setExtension("js");
					}else{
						target.setExtension("cpy");
					}
				}
			}
		}

		target.setStream(source.getStream());

		return new TaskStatus();
	}

}
