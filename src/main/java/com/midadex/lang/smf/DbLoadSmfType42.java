/*
 * Handles only SMF type 42 records in the base scan. initalize loads the JDBC driver and builds a
 * loader that maps twelve fields, each given as a byte offset and length, into the
 * SMF_TYPE_42_DETAILS table. processType42 passes each accepted record to that loader and returns
 * its result as the scan step. Every other hook returns 0 or does nothing, so the base scan moves
 * one byte past the other record types. There is no limit on how many records are counted.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.db.DatabaseField;
import com.midadex.framework.enumeration.DbType;
import com.midadex.framework.smf.SmfDatabaseLoader;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.framework.utilities.db.DbUtils;

import java.io.PrintWriter;
import java.sql.SQLException;

/*

DB : Loads SMF Type 42 dataset access time stats into DB table

--JOB_NAME,
--DATA_SET_NAME
--IOTIME            //int
--IO_COUNT          //int
--READ_COUNT        //int
--WRITE_COUNT       //int
--AVERAGE_RESPONSE_TIME  //int
--QUEUE_TIME        //int
--PENDING_TIME      //int
--CONNECT_TIME      //int
--DISCONNECT_TIME   //int
--DATE_TIME_ACCESSED
*/

public class DbLoadSmfType42 extends DbLoadSmfBase {

	/**
	 * Stays null until initalize runs; execute in the base class always calls initalize before any
	 * processType42 call.
	 */
	private SmfDatabaseLoader dblDetails = null;

	@Override
	protected void initalize(final IAdapterInput source) throws ClassNotFoundException, SQLException {

		Class.forName(source.getParameterValue("driver"));

		// The last field uses DATE_TIME_SINCE_MIDNIGHT at offset 6 with length 8; every other
		// field except the two names is a 4-byte integer.
		dblDetails = new SmfDatabaseLoader("BPI_DATA",
		                                   null,
		                                   DbUtils.getTableName("SMF_TYPE_42_DETAILS"),
		                                   new DatabaseField("JOB_NAME", DbType.VARCHAR, 84, 8),
		                                   new DatabaseField("DATA_SET_NAME", DbType.VARCHAR, 152, 44),
		                                   new DatabaseField("IOTIME", DbType.INTEGER, 240, 4),
		                                   new DatabaseField("IO_COUNT", DbType.INTEGER, 256, 4),
		                                   new DatabaseField("READ_COUNT", DbType.INTEGER, 304, 4),
		                                   new DatabaseField("WRITE_COUNT", DbType.INTEGER, 272, 4),
		                                   new DatabaseField("AVERAGE_RESPONSE_TIME", DbType.INTEGER, 236, 4),
		                                   new DatabaseField("QUEUE_TIME", DbType.INTEGER, 252, 4),
		                                   new DatabaseField("PENDING_TIME", DbType.INTEGER, 244, 4),
		                                   new DatabaseField("CONNECT_TIME", DbType.INTEGER, 240, 4),
		                                   new DatabaseField("DISCONNECT_TIME", DbType.INTEGER, 248, 4),
		                                   new DatabaseField("DATE_TIME_ACCESSED", DbType.DATE_TIME_SINCE_MIDNIGHT, 6, 8));
	}

	@Override
	protected int getMaxRootInstances() {
		// hits <= Integer.MAX_VALUE always holds, so only the end of the data stops the scan.
		return Integer.MAX_VALUE;
	}

	@Override
	protected void showUnmapped(final boolean[] mapped, final ILargeByteArray fc, final int maxLength) {
	}

	@Override
	protected int processRmf1Blank(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped, final int p) {
		// Returning 0 makes the base scan move one byte.
		return 0;
	}

	@Override
	protected int processRmf5Blanks(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped, final int p) {
		return 0;
	}

	@Override
	protected int processType30(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped, final int p) {
		// A recognised type 30 record is still counted in hits, but it is skipped one byte at a
		// time.
		return 0;
	}

	@Override
	protected int processType42(final PrintWriter out,
	                            final ILargeByteArray fc,
	                            final boolean[] mapped,
	                            final int p,
	                            final LocalLogger logger) throws SQLException {
		// The loader's return value becomes the scan step; a 0 result is turned into one byte by
		// the base class.
		return dblDetails.loadSmf(out, fc, mapped, p, logger, parms);
	}

	@Override
	protected int processType110(final PrintWriter out, final ILargeByteArray fc, final boolean[] mapped, final int p) {
		// Type 110 records are counted but not loaded, and the scan moves one byte.
		return 0;
	}

	@Override
	protected int processSubSection(final PrintWriter out, final int p, final SmfHandler processor) {
		// Reached only when a handler has been registered through addListener. The 0 returned here
		// is added to the offset as it is.
		return 0;
	}

	@Override
	protected void generateToc(final ILargeByteArray fc, final PrintWriter printWriter) {
	}
}
