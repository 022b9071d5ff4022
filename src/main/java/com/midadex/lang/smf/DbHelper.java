/*
 * Holds connection settings and a logger so it can delete every row of a named table, and offers
 * two static helpers that work out table names starting with "T" from text. main fills parameters
 * for a local MySQL database and clears one table. clearTable opens a fresh connection on each
 * call and closes it before logging the statement it ran.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.db.DbUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class DbHelper implements CoreConstants {

	/**
	 * Read again on every clearTable call, so changes made to this object after construction reach
	 * the next connection.
	 */
	private final SmfContentScanParameters parms;
	private final LocalLogger logger;

	public static void main(String[] args) throws Exception {
		SmfContentScanParameters parmsTest = new SmfContentScanParameters();
		parmsTest.setUserName("dev");
		parmsTest.setPassword("YOUR_PASSWORD");
		parmsTest.setUrl("jdbc:mysql://localhost:3306/mysql");
		parmsTest.setDriver("com.mysql.jdbc.Driver");
		DbHelper dbh = new DbHelper(parmsTest, new LocalLogger(PrintStatus.PASSIVE));
		dbh.clearTable("BPI_DATA.TYPE_30");
	}

	public DbHelper(final SmfContentScanParameters parms,
	                final LocalLogger logger) {
		this.parms = parms;
		this.logger = logger;
	}

	/**
	 * True only when the name has more than two characters, starts with "T" and its second
	 * character is not a digit: "TAB" gives true, "T1A" false and "TA" false.
	 */
	static public boolean useBmwNaming(final String name) {
		return name.length() > 2 && name.startsWith("T") && !NumberUtils.isDigits(name.substring(1, 2));
	}

	/**
	 * Only the first prefix in forDataSets that occurs in text decides the result, and later
	 * prefixes are never tried. With the part after that prefix as name: "ABC-7" gives "T7" and
	 * logs a warning, "TAB-7" gives "TAB", "XYZ" gives "TXYZ", and "exit" (any case) or an empty
	 * name gives null.
	 */
	static public String getBmWDbName(final String text, final List<String> forDataSets) {
		// Identify dataset table names from the text following a known prefix
		for (final String prefix : forDataSets) {
			if (text.contains(prefix)) {
				final String name = StringUtilities.substringAfter(text, prefix);
				if (name.isEmpty()) return null;
				if (name.contains("-")) {
					final String name2 = StringUtils.substringBefore(name, "-");
					if (name2.startsWith("T")) return name2;
					CoreLogger.warning("UNKNOWN DATA ACCESS TYPE : " + text);
					return "T" + StringUtils.substringAfterLast(name, "-");
				}
				if (name.equalsIgnoreCase("exit")) return null;
				if (name.startsWith("T")) return name;
				return "T" + name;
			}
		}
		return null;
	}

	/**
	 * The table name goes into the SQL unchanged, so it must already be a complete table name,
	 * optionally qualified by schema as in main.
	 */
	public void clearTable(final String table) throws Exception {

		final Connection conn = DbUtils.getMySqlConnection(parms.getUserName(), parms.getPassword(), parms.getUrl());

		final String sql = "DELETE FROM " + table + ";";
		final PreparedStatement ps = conn.prepareStatement(sql);
		ps.executeUpdate();
		ps.close();
		conn.close();
		logger.println("Executed : " + sql);
	}
}
