/*
 * Loads a fixed-column text report of datasets into a BPI_DATA table named after the input file.
 * The loader is given eight fields, each with a type and two bounds that increase from 0 to 139
 * across the fields. It then reads the source itself, with a date-time pattern, instead of
 * receiving parsed rows.
 */
package com.midadex.lang.smf;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.db.DatabaseField;
import com.midadex.framework.enumeration.DbType;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.db.DbUtils;

/*

TXT : Fixed-column dataset information report loaded into a table
*/
public class DbLoadDataSets implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) throws Exception {
		final CobolSupport support = new CobolSupport(source, target);
		// The JDBC driver must be loaded before the loader is constructed.
		Class.forName(source.getParameterValue("driver"));
		// The second argument is null here, whereas the CSV loaders pass "LPAR" or "FILE_NAME".
		final DatabaseLoader dbl = new DatabaseLoader("BPI_DATA",
		                                              null,
		                                              DbUtils.getTableName(support.getFileName()),
		                                              new DatabaseField("DATASET_HLQ", DbType.VARCHAR, 0, 46),
		                                              new DatabaseField("VOLSER", DbType.VARCHAR, 47, 55),
		                                              new DatabaseField("KB_ALLOCATED", DbType.INTEGER, 56, 71),
		                                              new DatabaseField("KB_USED", DbType.INTEGER, 72, 84),
		                                              new DatabaseField("EXTENTS", DbType.INTEGER, 85, 93),
		                                              new DatabaseField("DS_ORG", DbType.INTEGER, 94, 103),
		                                              new DatabaseField("CREATION_DATE", DbType.INTEGER, 104, 119),
		                                              new DatabaseField("DATE_LAST_ACCESSED", DbType.INTEGER, 120, 139));
		// The loader reads the input directly, unlike the CSV loaders, which feed it one row at a
		// time.
		dbl.load(source, "YYYY-MM-dd HH:mm:ss");
		return new TaskStatus();
	}
}
