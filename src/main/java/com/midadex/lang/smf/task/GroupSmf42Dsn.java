/*
 * Connects to the SMF database with the task's user, password, URL and driver, and has the content
 * group the type-42 data set records. It prints the grouped range data as formatted JSON, writes
 * no output file, and returns a new TaskStatus when nothing throws.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.lang.smf.Smf42Dsn;

public class GroupSmf42Dsn implements IFrameworkGraphene, CobolConstants {

  public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
	    
	SmfContentScanParameters parms = new SmfContentScanParameters();
	parms.setUserName(source.getParameterValue("user"));
	parms.setPassword(source.getParameterValue("password"));
	parms.setUrl(source.getParameterValue("url"));
	parms.setDriver(source.getParameterValue("driver"));

	LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);
	SmfContent smfContent = new SmfRdbContent(logger, parms);
		
	// All grouping happens inside the content object; this task only prints the range data of the
	// result.
	Smf42Dsn smf42Dsn = smfContent.groupSmf42();
	
	CoreLogger.println(GsonHelper.toJsonFormatted(smf42Dsn.getRangeData()));
	
	return new TaskStatus();
  }
}
