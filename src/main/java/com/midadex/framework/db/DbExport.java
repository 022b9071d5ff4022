package com.midadex.framework.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * One table dumped as JSON, in the form a database admin tool exports a table:
 * {"type":"table","name":"t181","database":"...","data":[{"t181_id":"0",...},...]}, one object
 * per row, column name to value (all values read as strings).
 * <p>
 * buildKeyTables(prefix) keys the rows by their column prefix_id: the case name is column
 * prefix_case, and the columns prefix_trx... name the programs each case runs.
 */
public class DbExport {
	private String type;
	private String name;
	private String database;
	/**
	 * Read from the JSON "data" array; every value is a string, and a missing column is an absent
	 * key.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	private transient SortedSet<String> setTrxName = new TreeSet<String>();
	private transient SortedMap<Integer, String> mapCases = new TreeMap<Integer, String>();
	private transient SortedMap<Integer, Map<String, Object>> mapRecords = new TreeMap<Integer, Map<String, Object>>();

	/**
	 * Fills the transaction column names, the case names and the records by id; a row whose id is
	 * missing or not a whole number is left out.
	 */
	public void buildKeyTables(String prefix) {
		String keyId = prefix + "_id";
		String keyCase = prefix + "_case";
		String keyTrx = prefix + "_trx";
		for (Map<String, String> row : data) {
			// Blank, signed or decimal ids fail isNumeric and skip the row.
			String id = StringUtils.trimToEmpty(row.get(keyId));
			if (!StringUtils.isNumeric(id)) {
				continue;
			}
			Integer key = Integer.valueOf(id);
			for (String column : row.keySet()) {
				// Any column starting with prefix_trx counts, such as t181_trx1 and t181_trx2 for
				// prefix t181; the names gather across rows, sorted.
				if (column.startsWith(keyTrx)) {
					setTrxName.add(column);
				}
			}
			// A repeated id overwrites the earlier row's case and record; a missing case column
			// stores null.
			mapCases.put(key, row.get(keyCase));
			// A copy of the row, sorted by column name.
			mapRecords.put(key, new TreeMap<String, Object>(row));
		}
	}

	/** The rows by their (trimmed) value of the given column; a row without it is left out. */
	public Map<String, Map<String, String>> getMapByKey(String key) {
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		for (Map<String, String> row : data) {
			String value = row.get(key);
			if (value != null) {
				// Of rows sharing a trimmed value, the last one wins.
				map.put(value.trim(), row);
			}
		}
		return map;
	}

	public SortedSet<String> getSetTrxName() {
		return setTrxName;
	}

	public SortedMap<Integer, String> getMapCases() {
		return mapCases;
	}

	public SortedMap<Integer, Map<String, Object>> getMapRecords() {
		return mapRecords;
	}
}
