package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.db.DoocumentDB;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads a text map file and stores, per source file, each key whose content holds an apostrophe,
 * with the quotes stripped.
 */
public class ExposeTextMap implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws IOException {
		TaskStatus result = new TaskStatus();
		Map<String,String> map = new HashMap<String,String>();
		FileWalker fw = new FileWalker(source.getStream());
		while (fw.hasNext()) {
			String next = fw.next().trim();
			if (!next.startsWith(".")) { // filter initial metadata
				// The first space-separated token is dropped, the second becomes the key and the
				// rest the content, e.g. "0010 MSG01 'Hello' X" gives key MSG01, content "'Hello'
				// X".
				String dataLine = StringUtils.substringAfter(next, " ").trim();
				String key = StringUtils.substringBefore(dataLine, " ").trim();
				String content = StringUtils.substringAfter(dataLine, " ").trim();
				// Only include values where the content has an embedded apostrophe.
				if (content.contains("'")) {
					// Drop everything from the last apostrophe on, then remove leading and trailing apostrophes.
					content = StringUtils.substringBeforeLast(content,"'").trim();
					// For "'Hello' X" the cut above leaves "'Hello", so this loop yields Hello.
					while (content.startsWith("'")) {
						content = content.substring(1);
					}
					while (content.endsWith("'")) {
						content = content.substring(0,content.length()-1);
					}
					// A later line with the same key replaces the earlier content.
					map.put(key,content);
				}
			}
		}
		
		// Insert strings into repository map associated with the file being processed.
		String name = StringUtils.substringBeforeLast(source.getFileName(),".");
		DoocumentDB doocumentDB = DoocumentDB.getInstance();
		doocumentDB.insertMap(name,map);
		
		return result;
	}
	

}
