/*
 * Drops and recreates the data dictionary table named by the database-data-dictionary parameter,
 * which is read from the support object's source adapter.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.jpa.DataDictionary;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

/**
 * When this task is part of a pipeline, it will drop and create the data dictionary table.
 *
 */

public class InitializeDictionaryImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) {
		TaskStatus taskStatus = new TaskStatus();
		String databaseTableName = support.getSource().getParameterValue("database-data-dictionary");
		DataDictionary dataDictionary = new DataDictionary(databaseTableName);
		// Connect, delete, create and close run in this order on one DataDictionary; a failure in
		// any step skips those after it.
		try{
			dataDictionary.connectToDb(support);
			dataDictionary.deleteTable();
			dataDictionary.createTable();
			dataDictionary.closeDb();
		}
		catch(Exception e){
			CoreLogger.captureException(e);
			// The exception is captured and the status set to FATAL; on success the default
			// TaskStatus is returned unchanged.
			taskStatus.setResult(TaskResultState.FATAL);
		}
		return taskStatus;
	}

	@Override
	public boolean isRunOnce() {
		return true; // runs only the first time encountered
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
