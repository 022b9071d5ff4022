package com.midadex.lang.csv.task;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class FrequencySummary {

	private final SortedMap<FrequencyTerm, Integer> map = new TreeMap<FrequencyTerm, Integer>();

	/**
	 * Counts values after filtering, so "2.4" and "2.0" fall in one bucket under CpuFilter.
	 */
	public void addValue(String value, BaseFilter baseFilter) {

		FrequencyTerm ft = new FrequencyTerm(baseFilter.applyFilter(value));

		// Lookup uses compareTo, which orders terms with the same leading number or no number by
		// their text, so each distinct value keeps its own entry.
		if (!map.containsKey(ft)) {

			map.put(ft, 1);

		} else {

			Integer count = map.get(ft);

			count++;

			map.put(ft, count);

		}

	}

	public List<String> getNames() {

		List<String> names = new ArrayList<String>();

		for (FrequencyTerm ft : map.keySet()) {

			names.add(ft.getValue());

		}

		return names;
	}

	public Integer getFrequency(String name) {

		return map.get(new FrequencyTerm(name));

	}

}
