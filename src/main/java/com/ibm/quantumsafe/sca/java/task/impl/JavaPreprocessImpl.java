/*
 * Strips Java comments from one source file while keeping its double-quoted literals, prints the
 * result line by line to the mirrored writer, then writes the list of processed files as JSON.
 * Literals are first swapped for numbered placeholders, block comments are blanked in a character
 * scan, and each line is then cut at "//" before the placeholders are put back.
 */
package com.ibm.quantumsafe.sca.java.task.impl;

import com.midadex.common.analysis.JavaConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.file.ProcessedFiles;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class JavaPreprocessImpl implements IStandaloneTask, JavaConstants {

	/**
	 * Kept across calls to execute and never cleared, so it gains one entry for each file this
	 * instance handles.
	 */
	final ProcessedFiles processedFiles = new ProcessedFiles();

	public TaskStatus execute(ITaskSupport support) throws UnsupportedEncodingException, IOException {
		// add the current file to the list of processed files
		processedFiles.add(support);
		
		FileWalker fw = new FileWalker(support.getSource().getStream());
		StringBuffer sb = new StringBuffer();
		while(fw.hasNext()) {
			sb.append(fw.next());
			sb.append("\n");
		}
		String text = sb.toString();
		
		PrintWriter out = support.getMirroredPrintWriter();
	
		// detect strings and lift them out of the input stream
		Map<String, String> map = new HashMap<String, String>();
		// The loop ends only through the break; for a = "x" + "y" the first pass stores "x" under
		// ######0##### and the second stores "y" under ######1#####.
		while (text != null) {
			String quoted = StringUtils.substringBetween(text, "\"");
			if (quoted == null)	break;
			// The trailing hashes keep keys apart: ######1##### does not occur inside
			// ######10#####, so restoring key 1 leaves key 10 intact.
			String key = "######" + map.size() + "#####";
			String value = "\"" + quoted + "\"";
			text = text.replace(value, key);
			map.put(key, value);
		}
		Character cAsterick = '*';
		Character cSlash = '/';
		
		List<Character> list1 = new ArrayList<Character>();
		List<Character> list2 = new ArrayList<Character>();
		int start = -1, end = -1;
		boolean lineComment = false;
		
		// list1 holds the text by index so a closed block comment can be rewritten from its start
		// position.
		for (int index = 0; index < text.length(); index ++) {
			Character cCurrent = text.charAt(index);
			list1.add(index,cCurrent);
		}
		
		// blank out block comments, keeping their line breaks
		for (int index = 0; index < text.length(); index++) {
			Character cNext;
			if (index < text.length()-1) {
				cNext = text.charAt(index+1);
			} else {
				cNext = null;
			}
			Character cCurrent = text.charAt(index);
			if (start == -1 && cSlash.equals(cCurrent) && cSlash.equals(cNext)) {
				lineComment = true;
			}
			if (lineComment) {
				if (cCurrent == '\n') {
					lineComment = false;
				}
				list2.add(cCurrent);
			} else if (start == -1 && cSlash.equals(cCurrent) && cAsterick.equals(cNext)) {
				start = index;
			} else if (start != -1 && cAsterick.equals(cCurrent) && cSlash.equals(cNext)) {
				end = index;
				for (int j = start; j < end; j++) {
					Character c = list1.get(j);
					if (c == '\r') {
						list2.add('\n');
					} else if (c == '\n') {
						list2.add('\n');
					} else {
						list2.add(' ');
					}
				}
				start = -1;
				end = -1;
				// Skips the closing slash so it cannot be read as the start of another comment.
				index++;
			} else if (start == -1) {
				list2 .add(cCurrent);
			}
		}
		
		StringBuffer sb2 = new StringBuffer();

		
		for (Character c : list2) {
			sb2.append(c);
		}
		
		text = sb2.toString();
		
		// process text by line
		for (String line : text.split("\n")) {
			// strip comments out of the text
			if (line.contains("//")) {
				// the cut comes before the strings are restored, so a "//" inside a literal stays
				line = StringUtils.substringBefore(line, "//");
				// replace any strings
				for (String key : map.keySet()) {
					line = line.replace(key, map.get(key));
				}
				out.println(line);
			} else {
				// replace any strings
				for (String key : map.keySet()) {
					line = line.replace(key, map.get(key));
				}
				out.println(line);
			}
		}
		// flush out text to caller
		support.flushAndClose(out);	

		// flush out json results 
		PrintWriter outJson = support.getSupplementalPrintWriter("target-json");
		// Serialises the whole accumulated list, not just the current file.
		outJson.print(GsonHelper.toJsonFormatted(processedFiles));
		support.flushAndClose(outJson);

		// done and continue
		return new TaskStatus();
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}
}
