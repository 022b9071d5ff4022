package com.midadex.framework.csv;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * The records of a CMDB export (CSV, titles in the first row) as a tree of four levels, each
 * grouping by the column that levels names. A level that is no column of the export takes the
 * category of the system (first column) from the category map. Rows whose value of a filtered
 * column does not match the filter's regular expression are left out; missing and empty values
 * are UNDEFINED. Without a category map given, a "Category" column fills the model's own map.
 */
public class ModelCMDB extends ModelRoot<Level1> {

	public static final String UNDEFINED = "UNDEFINED";
	private static final String CATEGORY = "Category";

	private final List<String> titles = new ArrayList<>();
	private final MapCategory mapCategory;

	public ModelCMDB(String path, Map<String, String> filterCMDB, String[] levels, MapCategory mapCategory) throws IOException {
		// levels needs at least four entries: indexes 0 to 3 are read here and in add.
		this.childGroup = levels[0];
		this.mapCategory = mapCategory == null ? new MapCategory() : mapCategory;
		try (CSVParser parser = CSVParser.parse(new File(path), StandardCharsets.UTF_8, CSVFormat.EXCEL)) {
			for (CSVRecord csvRecord : parser) {
				if (titles.isEmpty()) {
					for (String title : csvRecord) {
						// Removes U+FEFF, so a byte order mark at the start of the file does not
						// become part of the first title.
						titles.add(title.replace("\uFEFF", "").trim());
					}
					continue;
				}
				SortedMap<String, String> record = new TreeMap<>();
				for (int i = 0; i < titles.size(); i++) {
					// A short row gets "" for its missing cells, and "" becomes UNDEFINED; cells
					// past the titles are dropped.
					String value = i < csvRecord.size() ? csvRecord.get(i).trim() : "";
					record.put(titles.get(i), value.isEmpty() ? UNDEFINED : value);
				}
				if (accept(record, filterCMDB)) {
					add(record, levels, mapCategory == null);
				}
			}
		}
	}

	private static boolean accept(SortedMap<String, String> record, Map<String, String> filterCMDB) {
		for (Map.Entry<String, String> filter : filterCMDB.entrySet()) {
			String value = record.get(filter.getKey());
			// matches needs the whole value to fit, so the filter "Prod" rejects "Production"; an
			// empty cell is tested as UNDEFINED, and a filter on an absent column passes every
			// row.
			if (value != null && !value.matches(filter.getValue())) {
				return false;
			}
		}
		return true;
	}

	private void add(SortedMap<String, String> record, String[] levels, boolean catalog) {
		String system = titles.isEmpty() ? null : record.get(titles.get(0));
		// Rows fill the category map only when none was given, so a map passed in is never changed
		// here.
		if (catalog && record.containsKey(CATEGORY) && system != null) {
			mapCategory.add(record.get(CATEGORY), system);
		}
		String[] values = new String[levels.length];
		for (int i = 0; i < levels.length; i++) {
			String value = record.get(levels[i]);
			// Only a level that is no column falls back to the category, because an empty cell has
			// already become UNDEFINED.
			if (value == null) {
				value = mapCategory.getCategory(system);
			}
			values[i] = value == null ? UNDEFINED : value;
		}
		// Every record counts once at each level, so a node's count is the number of records below
		// it.
		descendantCount++;
		Level1 level1 = mapChildren.computeIfAbsent(values[0], k -> new Level1(levels[1]));
		level1.descendantCount++;
		Level2 level2 = level1.getMapChildren().computeIfAbsent(values[1], k -> new Level2(levels[2]));
		level2.descendantCount++;
		Level3 level3 = level2.getMapChildren().computeIfAbsent(values[2], k -> new Level3(levels[3]));
		level3.descendantCount++;
		level3.getMapChildren().computeIfAbsent(values[3], k -> new Level4()).addRecord(record);
	}

	public List<String> getTitles() {
		return titles;
	}

	public MapCategory getMapCategory() {
		return mapCategory;
	}
}
