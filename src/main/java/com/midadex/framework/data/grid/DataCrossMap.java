package com.midadex.framework.data.grid;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * The rows of a data cross grid by item name: the names in one row share storage.
 */
public class DataCrossMap {
	@Expose
	private final List<List<String>> rows = new ArrayList<List<String>>();

	public void addRow(List<String> names) {
		// Stored as given, not copied.
		rows.add(names);
	}

	/** The names of each row as one set of synonyms. */
	public DataSynonyms getDataSynonyms() {
		DataSynonyms dataSynonyms = new DataSynonyms();
		for (List<String> row : rows) {
			// Duplicate names within a row collapse, keeping their order.
			dataSynonyms.addSynonyms(new LinkedHashSet<String>(row));
		}
		return dataSynonyms;
	}
}
