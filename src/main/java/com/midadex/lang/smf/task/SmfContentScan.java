/*
 * Reads scan filters, database connection settings and a threshold from the input adapter's
 * parameters, packs them with the source and target locations into SmfContentScanParameters, and
 * runs SmfContentScanFramework with a CmtSystemAdapter built from the task support.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.batch.CmtSystemAdapter;
import com.midadex.framework.batch.FileSystemAdapter;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.smf.SmfContentResults;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.lang.smf.batch.SmfContentScanFramework;

	/**
	 * Scans SMF content using the type, data set and job filters supplied as parameters.
	 * 
	 */
	public class SmfContentScan implements IFrameworkGraphene, CobolConstants {

		@Override
		public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
				IEnvironment parm) throws Exception {
			LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);
			// The three filters are trimmed, so surrounding blanks in the configured values do not
			// reach the scan.
			String typeFilter = source.getParameterValue("type-filter").trim();
			String dsnFilter = source.getParameterValue("dsn-filter").trim();
			String jobFilter = source.getParameterValue("job-filter").trim();
			// Loading the driver class by name registers it with JDBC before any connection is
			// opened; an unknown name stops the task here with ClassNotFoundException.
			Class.forName(source.getParameterValue("driver"));
			String userName = source.getParameterValue("user");
			String password = source.getParameterValue("password");
			String url = source.getParameterValue("url");
			String fullPath = source.getFullPath();
			int threshold = IntegerUtilities.getValue(source.getParameterValue("threshold"));
			TaskSupportImpl support = new CobolSupport(source, target);
			// The file-system adapter wraps the support object built from the input and output
			// adapters, and is the one the scan framework receives.
			FileSystemAdapter fileSystemAdapter = new CmtSystemAdapter(support);
			SmfContentScanFramework batchSmfContentScan = new SmfContentScanFramework();
			SmfContentScanParameters parms = new SmfContentScanParameters();
			// setSourceFullPath and setPath both receive the same source full path.
			parms.setSourceFullPath(source.getFullPath());
			parms.setSourceExtension(source.getExtension());
			parms.setSourceRootDirectory(source.getRootDirectory());
			parms.setContextRoot(source.getContextRoot());
			parms.setTargetFilePath(target.getFilePath());
			parms.setDsnFilter(dsnFilter);
			parms.setJobFilter(jobFilter);
			parms.setTypeFilter(typeFilter);
			parms.setUserName(userName);
			parms.setUrl(url);
			parms.setPath(fullPath);
			parms.setThreshold(threshold);
			CoreLogger.println(GsonHelper.toJsonFormatted(parms));
			// password is set after logging so it does not appear in the log
			parms.setPassword(password);
			// A fresh results holder is handed to process; execute does not read it afterwards and
			// returns a default TaskStatus.
			SmfContentResults results = new SmfContentResults();
			batchSmfContentScan.process(parms, fileSystemAdapter, logger, results);
			return new TaskStatus();
		}
	}
