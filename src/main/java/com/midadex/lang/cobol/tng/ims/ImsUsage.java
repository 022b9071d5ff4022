package com.midadex.lang.cobol.tng.ims;

/**
 * Enum for IMS Usages
 *
 */
public enum ImsUsage {
	/**
	 * DB_DC marks calls usable against both the database and message queues, and DB marks
	 * database-only calls.
	 */
	DB_DC, UNKNOWN, DB;
}
