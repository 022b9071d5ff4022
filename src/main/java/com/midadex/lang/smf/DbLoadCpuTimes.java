/*
 * Loads a CSV of job CPU times into a table of the BPI_DATA schema. The table name and a
 * one-character category come from the file name. Rows are skipped until a header containing the
 * cell "Key Job" appears; that header creates a DatabaseLoader with 27 fields. Each later row is
 * handed to the loader together with the category. If no header is found, a warning is logged and
 * a normal status is still returned.
 */
package com.midadex.lang.smf;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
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

CSV : LPAR CPU times from job accounting records
*/

public class DbLoadCpuTimes implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) throws Exception {

		// The file name drives both the target table and the category value below.
		final CobolSupport support = new CobolSupport(source, target);
		final String fileName = support.getFileName();
		String tableName;
		String catagoryValue;
		// Example: "LPAR A CPU" gives table "CPU" and category "A" (character 5). "LPAR A" is
		// exactly six characters, so it fails the length test and the whole name is used as the
		// table with a null category.
		if (fileName.toUpperCase().startsWith("LPAR ") && fileName.length() > 6) {
			tableName = fileName.substring(6).trim();
			catagoryValue = fileName.substring(5, 6);
		} else {
			tableName = fileName;
			catagoryValue = null;
		}

		// The driver class named by the "driver" parameter is loaded before any loader is built.
		Class.forName(source.getParameterValue("driver"));

		final File csvData = new File(source.getFullPath());

		List<String> titles = new ArrayList<String>();
		DatabaseLoader dbl = null;

		// The parser is closed by try-with-resources even when a load fails. The file is read in
		// the platform default charset.
		try (final CSVParser parser = CSVParser.parse(csvData, Charset.defaultCharset(), CSVFormat.EXCEL)) {
			for (final CSVRecord csvRecord : parser) {
				// An empty list means the header has not been found yet. Each earlier row is read
				// into titles and then cleared, so titles stays empty until a row holds a cell
				// exactly equal to "Key Job".
				if (titles.isEmpty()) {
					CSVUtils.addToList(csvRecord, titles);
					if (!titles.contains("Key Job")) {
						titles.clear();
						continue;
					}
					// Built once, on the header row. The field numbers run 0 to 26 in the same
					// order as the fields are listed.
					dbl = new DatabaseLoader("BPI_DATA",
					                         "LPAR",
					                         DbUtils.getTableName(tableName),
					                         new DatabaseField("KEY_JOB ", DbType.VARCHAR, 0),
					                         new DatabaseField("TRANSITION ", DbType.VARCHAR, 1),
					                         new DatabaseField("START ", DbType.DATETIME, 2),
					                         new DatabaseField("END ", DbType.DATETIME, 3),
					                         new DatabaseField("JOB_NAME ", DbType.VARCHAR, 4),
					                         new DatabaseField("JOB_NUMBER ", DbType.VARCHAR, 5),
					                         new DatabaseField("STEPS ", DbType.INTEGER, 6),
					                         new DatabaseField("JOB_CLASS ", DbType.VARCHAR, 7),
					                         new DatabaseField("SERVICE_CLASS ", DbType.VARCHAR, 8),
					                         new DatabaseField("REPORT_CLASS ", DbType.VARCHAR, 9),
					                         new DatabaseField("INITIATOR_DELAY ", DbType.DECIMAL, 10),
					                         new DatabaseField("ELAPSED_TIME ", DbType.DECIMAL, 11),
					                         new DatabaseField("CPU_TIME ", DbType.DECIMAL, 12),
					                         new DatabaseField("QUEUE_DELAY ", DbType.DECIMAL, 13),
					                         new DatabaseField("ZIIP_TIME ", DbType.DECIMAL, 14),
					                         new DatabaseField("ZAAP_TIME ", DbType.DECIMAL, 15),
					                         new DatabaseField("IIP_CP_TIME ", DbType.DECIMAL, 16),
					                         new DatabaseField("INIT_TIME ", DbType.DECIMAL, 17),
					                         new DatabaseField("CONDITION_CODE ", DbType.VARCHAR, 18),
					                         new DatabaseField("CPU_INTENSITY ", DbType.DECIMAL, 19),
					                         new DatabaseField("EXCPS ", DbType.INTEGER, 20),
					                         new DatabaseField("EXCPS_GCP_SEC ", DbType.INTEGER, 21),
					                         new DatabaseField("TOP_PROGRAM ", DbType.VARCHAR, 22),
					                         new DatabaseField("TOP_PGM_PCT ", DbType.DECIMAL, 23),
					                         new DatabaseField("ACCT_CODE ", DbType.VARCHAR, 24),
					                         new DatabaseField("RACF_USERID ", DbType.VARCHAR, 25),
					                         new DatabaseField("RACF_GROUP ", DbType.VARCHAR, 26));
				} else {
					// titles only becomes non-empty after dbl is assigned, so this test always
					// holds in this branch.
					if (dbl != null) {
						final List<String> items = new ArrayList<String>();
						CSVUtils.addToList(csvRecord, items);
						// catagoryValue is null when the file name lacks the "LPAR " prefix.
						dbl.load(items, catagoryValue);
					}
				}
			}
		}
		// An empty list here means no row contained "Key Job". The caller still receives a plain
		// TaskStatus, not a failure.
		if (titles.isEmpty()) {
			CoreLogger.warning("Invalid Document");
		}
		return new TaskStatus();
	}
}
