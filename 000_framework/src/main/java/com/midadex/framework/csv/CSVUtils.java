package com.midadex.framework.csv;

import java.util.List;

import org.apache.commons.csv.CSVRecord;

/**
 * Helpers for records read with commons-csv.
 */
public class CSVUtils {

	/** Adds the values of the record to the list, in column order. */
	public static void addToList(CSVRecord record, List<String> list) {
		for (String value : record) {
			list.add(value);
		}
	}
}
