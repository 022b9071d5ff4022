package com.midadex.framework.schema;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.midadex.framework.log.CoreLogger;

/**
 * The known record lengths of the VSAM data sets, read once from the class path resource
 * /vsam/record-lengths.properties (data set name = length); without it no length is known.
 */
public class StaticVsamData {
	private static Properties recordLengths = null;

	private StaticVsamData() {
	}

	/** The record length of the data set, or null when it is not known. */
	public static synchronized Integer getRecordLength(String name) {
		// Loaded on the first call under the class lock. A missing resource or a read error leaves
		// the table empty, and later calls keep that empty table without retrying.
		if (recordLengths == null) {
			recordLengths = new Properties();
			try (InputStream stream = StaticVsamData.class.getResourceAsStream("/vsam/record-lengths.properties")) {
				if (stream != null) {
					recordLengths.load(stream);
				}
			} catch (IOException e) {
				CoreLogger.captureException(e);
			}
		}
		String value = recordLengths.getProperty(name);
		// Spaces around the number are dropped; a value that is not a number throws
		// NumberFormatException.
		return value == null ? null : Integer.valueOf(value.trim());
	}
}
