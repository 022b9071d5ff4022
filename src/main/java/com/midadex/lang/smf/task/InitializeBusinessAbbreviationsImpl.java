/*
 * Empties the business abbreviations table by dropping and recreating it, using the table name
 * taken from the database-business-abbreviations parameter.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.jpa.BusinessAbbreviations;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

/**
 * When this task is part of a pipeline, it will drop and create the business abbreviations table.
 *
 */

public class InitializeBusinessAbbreviationsImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(ITaskSupport support) {
		TaskStatus taskStatus = new TaskStatus();
		String databaseTableName = support.getParameterValue("database-business-abbreviations");
		BusinessAbbreviations businessAbbreviations = new BusinessAbbreviations(databaseTableName);
		// The four steps run in this order on one BusinessAbbreviations object; an exception in
		// any of them skips the steps after it, including closeDb.
		try{
			businessAbbreviations.connectToDb(support);
			businessAbbreviations.deleteTable();
			businessAbbreviations.createTable();
			businessAbbreviations.closeDb();
		}
		catch(Exception e){
			// The failure is only logged as a warning, so the returned status is the same default
			// TaskStatus as on success.
			CoreLogger.warning("Unable to connect to : " + databaseTableName);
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
