/*
 * Loads a CSV of scheduler job definitions into the fixed table SCHEDULER, passing the whole file
 * name as the category value of every row. Rows are skipped until a header containing the cell
 * "JOB NAME" appears; that header builds a DatabaseLoader with ten fields. Each later row goes to
 * the loader. If no header is found, a warning is logged and a normal status is returned.
 */
package com.midadex.lang.smf;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.JdbcConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.CSVUtils;
import com.midadex.framework.db.DatabaseField;
import com.midadex.framework.enumeration.DbType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.db.DbUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/*

CSV : Scheduler job definitions
*/

public class DbLoadScheduler implements IFrameworkGraphene, CoreConstants, JdbcConstants {

	public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) throws Exception {

		final CobolSupport support = new CobolSupport(source, target);
		final String fileName = support.getFileName();
		// The table is fixed whatever the file is called, so rows from every input file go to the
		// same table. Each file's rows are loaded with its own name as the category.
		final String tableName = "SCHEDULER";
		final String catagoryValue = fileName;

		// The driver must be loaded before the loader built below opens a connection.
		Class.forName(source.getParameterValue("driver"));

		final File csvData = new File(source.getFullPath());

		List<String> titles = new ArrayList<String>();
		DatabaseLoader dbl = null;

		final CSVParser parser = CSVParser.parse(csvData, Charset.defaultCharset(), CSVFormat.EXCEL);
		for (final CSVRecord csvRecord : parser) {
			// titles stays empty until a row holds a cell exactly equal to "JOB NAME". Every
			// earlier row is read into it and then cleared.
			if (titles.isEmpty()) {
				CSVUtils.addToList(csvRecord, titles);
				if (!titles.contains("JOB NAME")) {
					titles.clear();
					continue;
				}
				dbl = new DatabaseLoader("BPI_DATA",
				                         "FILE_NAME",
				                         DbUtils.getTableName(tableName),
				                         new DatabaseField("JOB_NAME ", DbType.VARCHAR, 0),
				                         new DatabaseField("JID ", DbType.VARCHAR, 1),
				                         new DatabaseField("TRGD_JOB ", DbType.VARCHAR, 2),
				                         new DatabaseField("TRGD_BY ", DbType.VARCHAR, 3),
				                         new DatabaseField("SUCC_JOB ", DbType.VARCHAR, 4),
				                         new DatabaseField("RQMT_JOB ", DbType.VARCHAR, 5),
				                         new DatabaseField("SCHD_ID_JOB ", DbType.VARCHAR, 6),
				                         new DatabaseField("SCHEDULED_ID ", DbType.VARCHAR, 7),
				                         new DatabaseField("TRIGGERED_BY_DATASET ", DbType.VARCHAR, 8),
				                         new DatabaseField("DATASET_REQUIREMENT ", DbType.VARCHAR, 9));
			} else {
				// dbl is assigned on the same row that first leaves titles non-empty, so this test
				// always holds here.
				if (dbl != null) {
					final List<String> items = new ArrayList<String>();
					CSVUtils.addToList(csvRecord, items);
					dbl.load(items, catagoryValue);
				}
			}
		}
		// An empty list means no header was found, yet the returned status is the same as on
		// success.
		if (titles.isEmpty()) {
			CoreLogger.warning("Invalid Document");
		}
		return new TaskStatus();
	}
}
