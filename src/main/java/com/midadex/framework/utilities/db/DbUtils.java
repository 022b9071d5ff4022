package com.midadex.framework.utilities.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Database connections and names.
 */
public class DbUtils {
	private DbUtils() {
	}

	/** A connection through whichever JDBC driver on the class path serves the url. */
	public static Connection getMySqlConnection(String userName, String password, String url) throws SQLException {
		// DriverManager picks the driver from the url; a failure comes out as SQLException.
		return DriverManager.getConnection(url, userName, password);
	}

	/** The table name as the database holds it (upper case). */
	public static String getTableName(String name) {
		// Upper-casing follows the default locale of the JVM.
		return name.toUpperCase();
	}
}
