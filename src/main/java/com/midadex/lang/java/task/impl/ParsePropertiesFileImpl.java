/*
 * Reads a properties source line by line, splits each line that holds "=" into a trimmed key and
 * value, and writes the collected pairs as formatted JSON to the supplemental "target-path"
 * output. That output is named after the part of the source path below "/src/", with slashes
 * turned into dots. A source whose path has no "/src/" is skipped and produces no output.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.java.content.PropertiesMap;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class ParsePropertiesFileImpl implements CoreConstants,IStandaloneTask {

	/*
	 * 
	 * Writes the name:value pairs of the properties file as JSON to 'target-path',
	 * named after the dotted path below /src/
	 * 
	 */
	@Override	
	public TaskStatus execute(ITaskSupport support) throws Exception {
		final String fullPath = support.getShortFilePath();
		// substringAfter yields "" when "/src/" is absent, which the isEmpty test below uses to
		// skip the file; e.g. "proj/src/conf/app.properties" becomes "conf/app.properties" and
		// then "conf.app.properties".
		String fileName = StringUtils.substringAfter(fullPath,"/src/");
		fileName=fileName.replace("/","."); 
		if (!fileName.isEmpty()) {
			PropertiesMap propertiesMap = new PropertiesMap();

			FileWalker fw = new FileWalker(support.getSource().getStream());
			while (fw.hasNext()) {
				String line = fw.next();
				// Only the first "=" splits, so "a=b=c" gives key "a" and value "b=c"; lines
				// without "=" are dropped.
				if (line.contains("=")) {
					String key = StringUtils.substringBefore(line, "=").trim();
					String value = StringUtils.substringAfter(line, "=").trim();
					propertiesMap.addNameValuePair(key, value);
				}
				
			}
			PrintWriter out = support.getNamedSupplementalPrintWriter("target-path",fileName);
			out.print(GsonHelper.toJsonFormatted(propertiesMap));
			support.flushAndClose(out);
		}
		// A fresh status is returned whether or not any JSON was written.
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
