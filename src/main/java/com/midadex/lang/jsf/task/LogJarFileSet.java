/*
 * Registers each source file name with the shared JarCollector and prints the group of names
 * sharing its base whenever that group holds more than one distinct name. For example, "a-1" then
 * "a-2" prints both names on the second call, while the same name twice prints nothing because the
 * sorted set keeps one copy.
 */
package com.midadex.lang.jsf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.log.CoreLogger;

import java.util.Set;

public class LogJarFileSet implements IFrameworkGraphene, CoreConstants, ModelConstants {
	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) 
		throws Exception
	{		
		JarCollector jarCollector = JarCollector.getInstance();
		String fileName = source.getFileName();
		if (jarCollector.addFile(fileName)) {
			Set<String> sameBaseSet = jarCollector.getSet(fileName);
			if (sameBaseSet.size() > 1 ) {
				CoreLogger.println(sameBaseSet);
			}
		}
		return new TaskStatus();
	}
}
