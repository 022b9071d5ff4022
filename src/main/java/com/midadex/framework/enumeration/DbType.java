/*
 * Five database type constants; no conversion logic is declared here.
 */
package com.midadex.framework.enumeration;

public enum DbType {
	DATE_TIME_SINCE_MIDNIGHT,
	VARCHAR,
	INTEGER,
	DECIMAL,
	DATETIME;
}
