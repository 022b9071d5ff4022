/*
 * Gathers the text inside HTML option elements from the input and prints each distinct value
 * through CoreLogger; nothing is written to the target.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileWalker;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class CollectHtmlText implements IFrameworkGraphene {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		FileWalker fw = new FileWalker(source.getStream());

		Set<String> set = new HashSet<String>();

		while(fw.hasNext()) {
			String line = fw.next();

			if (line.contains("<option")) {

				// For example, the piece ` value="1">Red</option>` yields "Red": the text after
				// the first ">" and before "</option>".
				for(String name : line.split("<option")) {
					set.add(StringUtils.substringBefore(StringUtils.substringAfter(name,">"),"</option>"));
				}

			}
		}

		// The set is a HashSet, so duplicates print once and the print order is not defined.
		for(String name : set) {
			CoreLogger.println(name);
		}


		return new TaskStatus();
	}

}
