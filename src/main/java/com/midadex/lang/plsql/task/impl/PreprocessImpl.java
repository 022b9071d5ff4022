/*
 * Removes comments from the source and writes the remaining text line by line. Block comments are
 * removed from the whole joined text, so those spanning lines go too. On each line, quoted
 * literals are hidden behind placeholders before a trailing comment is cut, so a double dash
 * inside a string survives.
 */
package com.midadex.lang.plsql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PreprocessImpl implements IStandaloneTask {

	public PreprocessImpl() {}

	@Override
	public TaskStatus execute(ITaskSupport support) throws UnsupportedEncodingException, IOException {		
		FileWalker fw = new FileWalker(support.getSource().getStream());
		
		PrintWriter out = support.getPrintWriter();
		
		StringBuffer sb = new StringBuffer();
		while(fw.hasNext()) {
			sb.append(fw.next());
			sb.append("\n");
		}
		String rawText = sb.toString();		
		// An unclosed opening marker stays in the text, and a removed multi-line comment merges
		// its surrounding text onto one line.
		String text = rawText.replaceAll("/\\*(?>(?:(?>[^*]+)|\\*(?!/))*)\\*/", "").replace("*/", "");

		
		for(String l : text.split("\n")) {			
			String s = l;
			Map<String, String> map = new HashMap<String, String>();
			while(s != null) {
				s = StringUtils.substringBetween(l, "'");
				
				if(s == null)
					break;
				
				// For x := 'a--b'; -- note, the literal becomes ######0#####, the cut leaves x :=
				// ######0#####; and the restore brings back x := 'a--b'; .
				String key = "######" + map.size() + "#####";
				String value = "'" + s + "'";
				l = l.replace(value, key);
				map.put(key, value);
			}
					
			if(l.contains("--")) {
				l = StringUtils.substringBefore(l, "--");
				//replace quoted items
				for(String key : map.keySet()) {
					l = l.replace(key, map.get(key));
				}
				out.println(l);
			} else {
				for(String key : map.keySet()) {
					l = l.replace(key, map.get(key));
				}
				out.println(l);
			}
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
