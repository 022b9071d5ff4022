/*
 * Shared driver for the file-based SMF tasks. execute copies the task's file, template, row-copy,
 * vertex, path and database settings into one parameter object and opens database-backed SMF
 * content. It then asks the subclass for its batch processor, logs the parameters as JSON, and
 * runs the processor over a file-system adapter built on the task's CobolSupport.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.batch.CmtSystemAdapter;
import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.JdbcConstants;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.smf.batch.BatchSmfScanBase;

public abstract class GenerateSmfScanBase implements IFrameworkGraphene, CobolConstants, JdbcConstants, SmfConstants {

  /**
   * Set at the start of execute and read by subclasses in getBatchSmfScanBase; it is null before
   * execute runs.
   */
  CobolSupport support;

  public TaskStatus execute(IAdapterInput sourceTask, IAdapterOutput targetTask, IEnvironment parm) throws Exception {

	    support = new CobolSupport(sourceTask, targetTask);
	    FileSystemAdapter fsa = new CmtSystemAdapter(support);
	    SmfContentScanParameters parms = new SmfContentScanParameters();
	    // The file name comes from CobolSupport rather than from a task parameter.
	    parms.setFileName(support.getFileName());
	    parms.setDriver(sourceTask.getParameterValue("driver"));
	    parms.setTemplatePath(sourceTask.getParameterValue("template-path"));
	    parms.setRowsToCopy(sourceTask.getParameterValue("rows-to-copy"));
	    parms.setVertexField(sourceTask.getParameterValue("vertex-field"));
	    parms.setSourceFullPath(sourceTask.getFullPath());
	    parms.setSourceExtension(sourceTask.getExtension());
	    parms.setSourceRootDirectory(sourceTask.getRootDirectory());
	    parms.setContextRoot(sourceTask.getContextRoot());
	    parms.setTargetFilePath(targetTask.getFilePath());
	    parms.setUserName(sourceTask.getParameterValue("user"));
	    // Kept in a local so it can be put back after the parameters are logged.
	    String password = sourceTask.getParameterValue("password");
	    parms.setPassword(password);
	    parms.setUrl(sourceTask.getParameterValue("url"));
	    
		LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);
		SmfContent smfContent = new SmfRdbContent(logger, parms);
		// Called after support and smfContent exist, so the subclass may use both.
		BatchSmfScanBase batchSmfScanBase = getBatchSmfScanBase(parms,smfContent);
		// keep the password out of the logged parameters
		parms.setPassword(null);
		CoreLogger.println(GsonHelper.toJsonFormatted(parms));
		// Restored before process, which receives this same parameter object.
		parms.setPassword(password);
	    batchSmfScanBase.process(parms, fsa);

	    return new TaskStatus();
  }
  
  abstract BatchSmfScanBase getBatchSmfScanBase(SmfContentScanParameters parms, SmfContent smfContent) throws Exception;

}
