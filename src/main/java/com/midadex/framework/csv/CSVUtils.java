package com.midadex.framework.csv;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Helpers for records read with commons-csv.
 */
public class CSVUtils {

	/** Adds the values of the record to the list, in column order. */
	public static void addToList(CSVRecord record, List<String> list) {
		// Appends without clearing, so whatever the list already holds stays in front.
		for (String value : record) {
			list.add(value);
		}
	}

	/** The rows of a CSV file whose first line names the columns: one map of column name to value a row. */
	public static List<SortedMap<String, String>> loadCsvDataFromFile(File file) throws IOException {
		List<SortedMap<String, String>> rows = new ArrayList<>();
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8);
				CSVParser parser = CSVFormat.DEFAULT.builder().setHeader().setSkipHeaderRecord(true).get().parse(reader)) {
			for (CSVRecord record : parser) {
				// Copying into a TreeMap orders each row by column name, not by file position.
				rows.add(new TreeMap<>(record.toMap()));
			}
		}
		return rows;
	}
}
